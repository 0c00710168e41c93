/*
 * Forwards each received broadcast to a weakly held Handler as a message with a fixed what code.
 * The broadcast is dropped when the reference is unset or the handler has been collected.
 */
package tv.panda.live.panda;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private WeakReference<Handler> handlerRef;
    @Override
    public void onReceive(Context context, Intent intent) {
        Handler handler = handlerRef != null ? handlerRef.get() : null;
        if(handler!=null) {
            Message msg = new Message();
            msg.what = 1048577;
            handler.sendMessage(msg);
        }
    }
}
