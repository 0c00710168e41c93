package tv.panda.live.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Activity state checks and opening links outside the app.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /**
     * Live streaming needs a camera.
     */
    public static boolean isSupported(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActive(Activity activity) {
        return isActivityValid(activity);
    }

    public static boolean canProceed(Activity activity) {
        return isActivityValid(activity);
    }

    public static boolean canNavigate(Activity activity) {
        return isActivityValid(activity);
    }

    /**
     * Opens the URL in the browser; false when the URL is empty or nothing can show it.
     */
    public static boolean openUrl(Activity activity, String url) {
        if (!isActivityValid(activity) || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * A link that another app handles (not http or https) is handed to it; false otherwise.
     */
    public static boolean handleUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        return openUrl(activity, url);
    }

    public static boolean openApkUrl(Activity activity, String apkUrl) {
        return openUrl(activity, apkUrl);
    }
}
