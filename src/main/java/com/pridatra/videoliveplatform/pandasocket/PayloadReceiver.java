/*
 * Takes the push messages that PSService broadcasts locally and passes each non-null PushMessage
 * to PushDispatcher, but only while the owning service's receivePush flag is true.
 */
package com.pridatra.videoliveplatform.pandasocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import tv.socket.client.protocol.packet.PushMessage;

/**
 * Broadcast receiver for push payloads
 */
public class PayloadReceiver extends BroadcastReceiver {

    final PSService service;

    public PayloadReceiver(PSService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent i) {
        Log.d("PandaSocket", "PayloadReceiver | onReceive | ...");
        if (i != null) {
            String action = i.getAction();
            if ("com.pridatra.PANDA_PUSH_MESSAGE".equals(action)) {
                Log.d("PandaSocket", "PayloadReceiver | onReceive | ... PAYLOAD_ACTION action");
                PushMessage payload = (PushMessage) i.getSerializableExtra("PANDA_PUSH_DATA");
                if (payload != null) {
                    // The flag is read from the service when the broadcast is delivered, so the
                    // most recent start command decides whether this push is dispatched or
                    // dropped.
                    if (service.receivePush == true)
                        PushDispatcher.dispatch(context, payload);
                }
            }
        }
    }
}
