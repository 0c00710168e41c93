package com.pridatra.videoliveplatform.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Forwards screen on, screen off and user-present broadcasts to one listener. The receiver is
 * registered by startListening and removed by unregisterReceiver.
 */
class VideoInfoWindow$ScreenListener
{
    private Context context;
    private VideoInfoWindow$ScreenListener$ScreenBroadcastReceiver receiver;
    private boolean registered = false;
    VideoInfoWindow$ScreenStateListener listener;
    final VideoInfoWindow window;

    VideoInfoWindow$ScreenListener(VideoInfoWindow paramVideoInfoWindow, Context paramContext)
    {
        this.window = paramVideoInfoWindow;
        this.context = paramContext;
        this.receiver = new VideoInfoWindow$ScreenListener$ScreenBroadcastReceiver(this);
    }

    private void notifyCurrentState()
    {
        boolean bool = true;
        if (this.context != null)
        {
            // "power" is the PowerManager service name.
            bool = ((PowerManager)this.context.getSystemService("power")).isScreenOn();
            // Reports the current state once. User-present is never reported from here.
            if (bool)
            {
                if (this.listener != null)
                    this.listener.onScreenOn();
            }
            else if (this.listener != null)
            {
                this.listener.onScreenOff();
                return;
            }
        }
    }

    private void registerReceiver()
    {
        if (this.context != null)
        {
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("android.intent.action.SCREEN_ON");
            localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
            localIntentFilter.addAction("android.intent.action.USER_PRESENT");
            this.context.registerReceiver(this.receiver, localIntentFilter);
            // The flag lets unregisterReceiver be called before registering, or twice, without
            // unregistering again.
            this.registered = true;
        }
    }

    void startListening(VideoInfoWindow$ScreenStateListener paramScreenStateListener)
    {
        this.listener = paramScreenStateListener;
        // Registered before the current state is read, so a change in between still arrives as a
        // broadcast.
        registerReceiver();
        notifyCurrentState();
    }

    void unregisterReceiver()
    {
        if (this.registered)
        {
            this.context.unregisterReceiver(this.receiver);
            this.registered = false;
        }
    }
}
