/*
 * Holds a static NetworkProvider that supplies OkHttp cookies and a client, and answers capability
 * checks for live streaming and screen projection. The provider is null until setProvider is
 * called and is shared by every caller in the process.
 */
package tv.panda;

import android.content.Context;
import android.os.Build;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;

import tv.panda.live.util.ActivityUtil;
import tv.panda.live.util.AppInstallUtil;

public class StreamHelper {

    /**
     * Package-visible and unsynchronized; getProvider returns null before the first setProvider
     * call.
     */
    static NetworkProvider provider;

    public static void setProvider(NetworkProvider httpClient) {
        provider = httpClient;
    }

    public static NetworkProvider getProvider() {
        return provider;
    }

    public static boolean isLiveSupported(Context mContext) {
        // The && short-circuits, so on API levels below 18 ActivityUtil is never consulted.
        return Build.VERSION.SDK_INT >= 18 && ActivityUtil.isSupported(mContext);
    }

    public static boolean isProjectionSupported(Context mContext) {
        // On API 21 and above, the three projection classes are loaded by name, and any Throwable
        // during loading makes the check report false.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Class.forName("android.media.projection.MediaProjection");
                Class.forName("android.hardware.display.VirtualDisplay");
                Class.forName("android.media.projection.MediaProjectionManager");
                return true;
            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isDebugEnabled() {
        // Returns the static launching flag from AppInstallUtil.
        return AppInstallUtil.launching;
    }

    public interface NetworkProvider {
        List<Cookie> getInterceptors();

        OkHttpClient getHttpClient();
    }
}
