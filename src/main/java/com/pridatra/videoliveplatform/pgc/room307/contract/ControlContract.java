/*
 * Declares the view role for this room's control panel, which adds nothing to the gift view it
 * extends.
 */
package com.pridatra.videoliveplatform.pgc.room307.contract;

import com.pridatra.videoliveplatform.pgc.common.contract.PkGiftContract;

/**
 * <p>
 * boom房控制面板Contract
 * </p>
 */
public class ControlContract {

    public interface ControlView extends PkGiftContract.PkGiftView {

    }

}
