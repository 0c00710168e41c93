/*
 * Opens a moderation dialog for a chat sender and shows the result toasts. showDanmuActionDialog
 * builds a RoomManagerDialog whose DanmuDismissListener carries out the chosen action and reports
 * back through showToast, and both methods adapt to Activity and non-Activity contexts.
 */
package tv.panda.live.panda.screenrecord.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import tv.panda.live.panda.view.RoomManagerDialog;
import tv.panda.toast.CustomToast;

public class DanmuActionHelper {


    /**
     * Does nothing when isNormalUser is false, when rid is empty, or when the context is null or a
     * finishing Activity.
     */
    public static void showDanmuActionDialog(Context context, String rid, String username, boolean isNormalUser, String level) {
        if(!isNormalUser || TextUtils.isEmpty(rid)){
            return;
        }

        if (context != null) {
            boolean isActivity = context instanceof Activity;
            if ((isActivity && ((Activity) context).isFinishing())) {
                return;
            }

            RoomManagerDialog dialog = new RoomManagerDialog(context, rid, level);
            dialog.setNickName(username);
            dialog.setOnDismissListener(DanmuDismissListener.create(dialog,context,rid));
            if(isActivity){
                try {
                    dialog.show();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }else{
                if(dialog.getWindow() != null){
                    try {
                        // A non-Activity context has no window token, so the window gets the
                        // system-alert type to show as an overlay. If the window is null, nothing
                        // is shown, and failures in show are printed and swallowed.
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog.show();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }

        }
    }


    static void showToast(Context context, String msg) {
        if(context == null || TextUtils.isEmpty(msg)){
            return;
        }

        boolean isActivity = context instanceof Activity;
        if (isActivity && ((Activity) context).isFinishing()) {
            return;
        }

        // Activity contexts get a long platform toast built on the application context; other
        // contexts get a short CustomToast centered on screen.
        if (isActivity) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        } else {
            CustomToast.makeToast(context, msg, Toast.LENGTH_SHORT, 2).setPosition(Gravity.CENTER, 0, 0).show();
        }
    }
}
