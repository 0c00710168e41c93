/*
 * View contract for showing a room's entry state and switching between fullscreen and normal
 * layout.
 */
package com.pridatra.videoliveplatform.room.view;

import com.pridatra.videoliveplatform.model.room.EnterRoomState;

import tv.panda.core.mvp.view.MvpView;

public interface RoomStateView extends MvpView {
    void showRoomState(EnterRoomState enterRoomState, boolean isUserClick, boolean isFirstLoad);

    void setFullscreen(boolean isFullscreen);

}
