package com.pridatra.videoliveplatform.room.presenter;

/**
 * The room's login guide. KEY_WAIT_POPUP_TIME is the preference under which LiveRoomWaitPopup
 * records when it was last closed; LiveRoomPresenter reads it as intervalTimeKey to offer the
 * popup again once the configured interval has passed.
 */
public class LoginGuidePresenter {

    public static final String KEY_WAIT_POPUP_TIME = "liveroom_intervalTime";
}
