/*
 * Broadcast receiver that reads the current network state once per broadcast and passes it to each
 * NetworkListener in the static list. The list and the lock are shared by all receiver instances.
 */
package tv.panda.xingyan.xingyan_glue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import tv.panda.xingyan.xingyan_glue.listener.NetworkListener;
import tv.panda.xingyan.xingyan_glue.util.NetworkHelper;

public class NetworkReceiver extends BroadcastReceiver {

    private static ArrayList<NetworkListener> listeners = new ArrayList<NetworkListener>();
    private static final Object obj = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The lock is held through the loop, so code that synchronizes on the same object cannot
        // change the list mid-iteration.
        synchronized (obj) {
            NetworkState networkState = NetworkHelper.getNetworkState(context);

            for (NetworkListener listener : listeners) {
                listener.onNetworkChanged(networkState);
            }
        }
    }
}
