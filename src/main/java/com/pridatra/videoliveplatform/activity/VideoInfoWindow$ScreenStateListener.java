package com.pridatra.videoliveplatform.activity;

/**
 * Called from screen broadcasts, and once from startListening with the state at that moment.
 */
abstract interface VideoInfoWindow$ScreenStateListener
{
    public abstract void onScreenOff();

    public abstract void onScreenOn();

    public abstract void onUserPresent();
}
