/*
 * Starts activities from an Activity: a generic view intent for a URL, an in-app web page activity
 * looked up by class name, and a plain start gated by the shared click throttle. The URL methods
 * report success as a boolean and swallow launch failures.
 */
package tv.panda.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class IntentUtils {

    @SuppressWarnings("rawtypes")
    public static boolean openUrlInBrowser(Activity activity, String url, int reqCode) {
        boolean res = false;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(browserIntent);
                    res = true;
                }
            } catch (Exception e) {
            }
        }
        return res;
    }

    @SuppressWarnings("rawtypes")
    public static boolean openWebDetail(Activity activity, String url) {
        boolean res = false;
        if (activity != null && !TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
                    Class clazz = null;
                    try {
                        // Loaded by name at runtime, so a missing class only logs and the method
                        // returns false. The URL is passed under the "link" extra.
                        clazz = Class.forName("com.pridatra.videoliveplatform.activity.WebDetailActivity");
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (clazz != null) {
                        Intent intent = new Intent(activity, clazz);
                        Bundle bundle = new Bundle();
                        bundle.putString("link", url);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        res = true;
                    }
                }
            } catch (Exception e) {
            }
        }
        return res;
    }

    /**
     * Shares lastClickTime with ClickThrottle.isClickAllowed and canClick, so a click accepted
     * elsewhere within 500 ms silently skips this start.
     */
    public static void startActivityThrottled(Activity act, @SuppressWarnings("rawtypes") Class clazz) {
        if (ClickThrottle.isClickAllowed()) {
            act.startActivity(new Intent(act, clazz));
        }
    }
}
