/*
 * Relays broadcasts to PSService by starting it with an explicit intent that keeps the same action
 * and copies known extras under the service's own key names. Login passes rid and cookie, chat
 * sending passes rid_to, content_text and rnd, and status reporting passes a serializable status.
 * Logout, reconnect privilege and any other action carry only the action.
 */
package tv.panda.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import tv.panda.logging.PandaLog;

/**
 * 将收到的广播动作及其参数转交给PSService
 */

public class InternalReceiver extends BroadcastReceiver {
    public InternalReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            String action = intent.getAction();
            // The service is started even when the action is null; that intent then has neither an
            // action nor extras.
            Intent i = new Intent(context, PSService.class);
            if (null != action) {
                i.setAction(action);
                if (action.equals("com.pridatra.WakeUpReceiver.action.ON_USER_LOGIN")) {
                    String rid = intent.getStringExtra("rid");
                    String cookie = intent.getStringExtra("cookie");
                    i.putExtra("extraKeyRid", rid);
                    i.putExtra("extraKeyCookie", cookie);
                } else if (action.equals("com.pridatra.WakeUpReceiver.action.ON_USER_LOGOUT")) {
                } else if (action.equals("com.pridatra.WakeUpReceiver.action.SENDCHATMSG")) {
                    String ridTo = intent.getStringExtra("rid_to");
                    String contentText = intent.getStringExtra("content_text");
                    String rnd = intent.getStringExtra("rnd");
                    i.putExtra("extraKeyChatToRidTo", ridTo);
                    i.putExtra("extraKeyChatContentText", contentText);
                    i.putExtra("extraKeyChatRnd", rnd);
                } else if (action.equals("com.pridatra.WakeUpReceiver.action.REPORT_STATUS")) {
                    try {
                        Serializable status = intent
                                .getSerializableExtra("status");
                        // A missing status leaves the extra out rather than storing null, and any
                        // exception while reading it is swallowed so the service still starts.
                        if (null != status) {
                            i.putExtra("extraKeyReportStatus", status);
                        }
                    } catch (Exception e) {

                    }
                } else if (action.equals("com.pridatra.WakeUpReceiver.action.SET_RECONNECT_PRIVILEGE")) {
                }

            }
            PandaLog.log("PandaSocket", "InternalReceiver.onReceive | action > " + (action == null ? "null" : action));
            context.startService(i);
        }
    }
}
