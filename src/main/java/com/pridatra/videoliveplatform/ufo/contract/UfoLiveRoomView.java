package com.pridatra.videoliveplatform.ufo.contract;

/**
 * What the claw machine room's host (its activity) drives: the room to enter and the activity's
 * life cycle.
 */
public interface UfoLiveRoomView {

    void setRoomInfo(String roomId, String referer);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onDetach();

    void onBackPressed();

    void onPlayerReset();

    void onLoginStateChanged(boolean login);
}
