package tv.panda.live.panda.screenrecord.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import tv.panda.live.panda.R;

/**
 * Asks for the overlay permission that the danmu window needs. The grant button opens the system
 * page with request code 1200 and leaves the dialog showing; the activity's onActivityResult closes
 * it once the permission is granted.
 */
public class OverlayPermissionDialog extends AlertDialog {

    public OverlayPermissionDialog(final Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.pl_libpanda_screenrecord_overlay_permission));
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.pl_libpanda_screenrecord_overlay_cancel),
                (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.pl_libpanda_screenrecord_overlay_go),
                (DialogInterface.OnClickListener) null);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName())), 1200);
                    }
                });
            }
        });
    }

    public boolean isGranted() {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(getContext());
    }
}
