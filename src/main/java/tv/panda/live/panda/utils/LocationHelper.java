package tv.panda.live.panda.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;

import fr.quentinklein.slt.LocationTracker;
import fr.quentinklein.slt.TrackerSettings;
import tv.panda.live.panda.R;
import tv.panda.live.permission.VendorPermissionHelper;
import tv.panda.live.permission.host.ContextPermissionHost;
import tv.panda.live.res.view.MessageDialog;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.ToastUtil;

/**
 * Stores the device location into SettingPrefs and sets the GPS-related preference flags.
 */
public class LocationHelper {
    public static void startLocationTracking(final Context context) {
        TrackerSettings trackerSettings = new TrackerSettings();
        trackerSettings.setTimeout(30000);

        LocationTracker tracker = new LocationTracker(context, trackerSettings) {
            @Override
            public void onLocationFound(Location location) {
                // The coordinates are stored as float, which keeps about 7 significant digits. For
                // example, 116.397128 is stored as roughly 116.39713.
                double mLatitude = location.getLatitude();
                double mLongitude = location.getLongitude();
                SettingPrefs.setLatitude((float) mLatitude);
                SettingPrefs.setLongitude((float) mLongitude);
                stopListening();
            }

            @Override
            public void onTimeout() {
                ToastUtil.showToast(context, "获取定位信息失败，请检查定位权限是否开启");
            }
        };
        tracker.startListening();
    }

    /**
     * Two-button dialog. When it is dismissed, a result of 1 opens the settings screen through
     * VendorPermissionHelper with 50000. Any other result only dismisses.
     */
    public static void showPermissionDialog(final Activity activity) {
        final MessageDialog dlg = new MessageDialog(activity);
        dlg.setContent(activity.getResources().getString(R.string.pl_libpanda_permission_dlg), MessageDialog.TYPE_DOUBLE_BUTTON);
        dlg.setOkText(activity.getResources().getString(R.string.pl_libpanda_permission_button_setting));
        dlg.setCancelText(activity.getResources().getString(R.string.pl_libpanda_permission__button_quit));
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dlg.result == 1) {
                    VendorPermissionHelper vendorPermissionHelper = new VendorPermissionHelper(new ContextPermissionHost(activity));
                    vendorPermissionHelper.openSettings(50000);
                } else {
                    dlg.dismiss();
                }
            }
        });
        dlg.show();
    }

    /**
     * Clears both GPS flags and writes 0.0 for both coordinates. setLocationModeOn differs only in
     * setting the first-open flag to true.
     */
    public static void resetLocationMode() {
        SettingPrefs.setFirstOpenGps(false);
        SettingPrefs.setPandaOpenGps(false);
        SettingPrefs.setLongitude(0.0f);
        SettingPrefs.setLatitude(0.0f);
    }

    /**
     * Only the PandaOpenGps flag changes. Coordinates and the first-open flag are left as they
     * are.
     */
    public static void enableLocationFlag() {
        SettingPrefs.setPandaOpenGps(true);
    }

    /**
     * Sets the first-open flag, clears PandaOpenGps, and writes 0.0 for both coordinates, so
     * earlier stored coordinates are discarded.
     */
    public static void setLocationModeOn(){
        SettingPrefs.setFirstOpenGps(true);
        SettingPrefs.setPandaOpenGps(false);
        SettingPrefs.setLongitude(0.0f);
        SettingPrefs.setLatitude(0.0f);
    }
}
