/*
 * Declares an empty view and an abstract presenter so other code has one named view and presenter
 * pair that binds RoomStateView to BaseRoomInfoPresenter.
 */
package com.pridatra.videoliveplatform.pgc.common.contract;

import com.pridatra.videoliveplatform.room.presenter.BaseRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.RoomStateView;

public interface RoomContract {
    interface RoomView extends RoomStateView {
    }

    abstract class RoomPresenter extends BaseRoomInfoPresenter<RoomView>{
    }
}
