/*
 * Extends the prop view with a callback that takes the parsed PK gift list.
 */
package com.pridatra.videoliveplatform.pgc.common.contract;

import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;

public class PkGiftContract {
    public interface PkGiftView extends PropContract.PropView {
        void setPKGiftList(GiftListData allData);
    }
}
