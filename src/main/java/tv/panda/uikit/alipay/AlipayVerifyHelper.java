package tv.panda.uikit.alipay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a verification page in the Alipay app (its alipays:// scheme), when the app is installed.
 */
public class AlipayVerifyHelper {

    public static void openVerify(Activity activity, String url) {
        if (activity == null || url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + Uri.encode(url)));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No Alipay app: nothing to open.
        }
    }
}
