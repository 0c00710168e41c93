/*
 * Forwards each received broadcast to PSService by starting it with the same action, copying the
 * extras of known actions under the service's own key names. Login copies rid and cookie, the PDFT
 * and network updates copy one string each, and logout or unknown actions go through without
 * extras.
 */
package tv.panda.component.wk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.panda.util.FileLogger;
import tv.panda.component.PSService;

public class WKInternalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            Intent serviceIntent = new Intent(context, PSService.class);
            // With a null action the service is still started, with an intent that has no action
            // and no extras.
            if (action != null) {
                serviceIntent.setAction(action);

                if (action.equals("com.pridatra.WKR.action.ON_USER_LOGIN")) {
                    String rid = intent.getStringExtra("rid");
                    String cookie = intent.getStringExtra("cookie");
                    serviceIntent.putExtra("extraKeyRid", rid);
                    serviceIntent.putExtra("extraKeyCookie", cookie);
                } else if (action.equals("com.pridatra.WKR.action.ON_USER_LOGOUT")) {
                    // logout carries no extras
                } else if (action.equals("com.pridatra.WKR.action.ON_UPDATE_PDFT")) {
                    String pdft = intent.getStringExtra("pdft");
                    serviceIntent.putExtra("extraKeyPdft", pdft);
                } else if (action.equals("com.pridatra.WKR.action.ON_UPDATE_NET_INFO")) {
                    String netInfo = intent.getStringExtra("network");
                    serviceIntent.putExtra("extraKeyNetwork", netInfo);
                }
            }

            FileLogger.logWithTime("PandaSocket", "WKInternalReceiver.onReceive | action > " + (action==null?"null":action));
            // Any exception from startService is logged so the receiver returns without crashing,
            // and the forwarded intent is lost.
            try {
                context.startService(serviceIntent);
            } catch (Exception e) {
                FileLogger.logWithTime("PandaSocket", "WKInternalReceiver.onReceive | startService Failed > " + e.toString());
            }
        }
    }
}
