/*
 * Relays broadcasts to PSService: every non-null intent becomes a startService call carrying the
 * same action. For the login, chat-send and status-report actions, it copies the sender's extras
 * under the service's own key names. Other actions, including logout, are relayed with no extras.
 */
package tv.panda.component.ps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import tv.panda.util.FileLogger;
import tv.panda.component.PSService;

public class PSInternalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        if ((intent != null)) {
            action = intent.getAction();
            Intent sIntent = new Intent(context, PSService.class);
            // With a null action the service is still started, through an Intent that has neither
            // an action nor extras.
            if (action != null) {
                sIntent.setAction(action);
                if (action.equals("com.pridatra.PSR.action.ON_USER_LOGIN")) {
                    String rid = intent.getStringExtra("rid");
                    String cookie = intent.getStringExtra("cookie");
                    sIntent.putExtra("extraKeyRid", rid);
                    sIntent.putExtra("extraKeyCookie", cookie);
                } else if (action.equals("com.pridatra.PSR.action.ON_USER_LOGOUT")) {

                } else if (action.equals("com.pridatra.PSR.action.SENDCHATMSG")) {
                    String rid_to = intent.getStringExtra("rid_to");
                    String content_text = intent.getStringExtra("content_text");
                    String rnd = intent.getStringExtra("rnd");
                    sIntent.putExtra("extraKeyChatToRidTo", rid_to);
                    sIntent.putExtra("extraKeyChatContentText", content_text);
                    sIntent.putExtra("extraKeyChatRnd", rnd);
                } else if (action.equals("com.pridatra.PSR.action.REPORT_STATUS")) {
                    // Any exception while reading the status extra is swallowed, and the service
                    // is then started without it; a null status is likewise not copied.
                    try {
                        Serializable status = intent.getSerializableExtra("status");
                        if (status != null) {
                            sIntent.putExtra("extraKeyReportStatus", status);
                        }
                    } catch (Exception ignored) {
                    }
                } else if (action.equals("com.pridatra.PSR.action.SET_RECONNECT_PRIVILEGE")) {

                }
            }
            FileLogger.logWithTime("PandaSocket", "PSInternalReceiver.onReceive | action > " + (action == null ? "null" :
                    action));
            // A failed start is only logged, so the relayed request is lost.
            try {
                context.startService(sIntent);
            } catch (Exception e) {
                FileLogger.logWithTime("PandaSocket", "PSInternalReceiver.onReceive | startService Failed > " + e.toString());
            }
        }
    }
}
