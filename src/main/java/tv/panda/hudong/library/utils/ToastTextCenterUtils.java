/*
 * Shows a short toast whose message text is centered. Before building a new toast on the
 * application context, it cancels the toast held in sToast, the static field this class shares
 * with ToastUtil. It then finds the platform "message" TextView inside the default toast view and
 * centers it before showing.
 */
package tv.panda.hudong.library.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import tv.panda.utils.ToastUtil;

public class ToastTextCenterUtils extends ToastUtil {

    public static void show(Context context, String text) {
        if (context != null) {
            // Cancelling the previous toast first means repeated calls replace the visible toast
            // instead of queueing behind it.
            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);

            // The platform's "message" id is looked up by name to reach the TextView inside the
            // default toast layout.
            int messageTextId = Resources.getSystem().getIdentifier("message", "id", "android");
            TextView messageTextView = (TextView) sToast.getView().findViewById(messageTextId);

            messageTextView.setGravity(Gravity.CENTER);

            sToast.show();
        }
    }

    /**
     * redId is a string resource id. A null context shows nothing.
     */
    public static void show(Context context, int redId) {
        if (context != null) {
            ToastTextCenterUtils.show(context,context.getResources().getString(redId));
        }
    }
}
