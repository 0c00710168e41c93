/*
 * Forwards each broadcast it receives to the listener held in its field, so whatever reacts to the
 * broadcast lives in the listener rather than here; when no listener is held, the broadcast is
 * simply dropped.
 */
package com.pridatra.videoliveplatform.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every received broadcast to the registered listener, if any.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    public interface BroadcastListener {
        void onBroadcast();
    }

    private BroadcastListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener means nothing has been attached yet, and the broadcast is ignored
        // instead of failing.
        if(listener!=null){
            listener.onBroadcast();
        }
    }

}
