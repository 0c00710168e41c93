package com.pridatra.videoliveplatform.room.presenter;

/**
 * The room's login guide. KEY_WAIT_POPUP_TIME is the preference under which LiveRoomWaitPopup
 * records when it was last closed.
 */
public class LoginGuidePresenter {

    public static final String KEY_WAIT_POPUP_TIME = "live_room_wait_popup_time";
}
