package com.pridatra.videoliveplatform.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class VideoInfoWindow$ScreenListener$ScreenBroadcastReceiver extends BroadcastReceiver
{
    final VideoInfoWindow$ScreenListener listener;
    private String action = null;

    VideoInfoWindow$ScreenListener$ScreenBroadcastReceiver(VideoInfoWindow$ScreenListener paramScreenListener)
    {
        this.listener = paramScreenListener;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent)
    {
        // Broadcasts that arrive while no listener is set are dropped.
        if (listener.listener != null)
        {
            // Each known action maps to exactly one callback, and other actions are ignored.
            this.action = paramIntent.getAction();
            if ("android.intent.action.SCREEN_ON".equals(this.action))
            {
                listener.listener.onScreenOn();
                return;
            }
            if ("android.intent.action.SCREEN_OFF".equals(this.action))
            {
                listener.listener.onScreenOff();
                return;
            }
            if ("android.intent.action.USER_PRESENT".equals(this.action))
            {
                listener.listener.onUserPresent();
                return;
            }
        }
    }
}
