/*
 * Opens one specific installed app when its signature hash equals a fixed expected value, and
 * otherwise sends the user to a web download page through an ACTION_VIEW intent. Any failure,
 * including a failed launch, also falls back to that download page.
 */
package tv.panda.live.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import tv.panda.live.log.Logger;
import tv.panda.live.util.DeviceInfoUtil;

public final class AppLauncher {
    private static final String tag = AppLauncher.class.getSimpleName();

    private AppLauncher() {
    }

    public static void openAppOrDownload(Activity activity) {
        // A null or finishing activity is skipped, so no intent is ever started from it.
        if (activity != null && !activity.isFinishing()) {
            try {
                // Launch the installed app only when its check value matches; otherwise open the download page
                long hash = DeviceInfoUtil.getSignatureHash(activity, "com.pridatra.videoliveplatform");
                if (hash == 871878294L) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.pridatra.videoliveplatform");
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://m.videolive.example/pages/download.html"));
                    activity.startActivity(intent);
                }
            } catch (Throwable e) {
                Logger.print(tag, e);

                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://m.videolive.example/pages/download.html"));
                    activity.startActivity(intent);
                } catch (Throwable ex) {
                    Logger.print(tag, ex);
                }
            }
        }
    }
}
