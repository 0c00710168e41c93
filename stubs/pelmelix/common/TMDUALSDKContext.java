/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry): the SDK's context, channel and key. */
package pelmelix.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import dualsim.common.InitCallback;

public final class TMDUALSDKContext {
    public static String KC_Code = "";
    public static String KC_Key = "";

    private static Context applicationContext;
    private static final Map<String, String> env = new HashMap<>();

    /** Keeps the context, channel and key; the cloud adapter fetch fails (there is no cloud here). */
    public static boolean init(Context context, String channel, String sdkKey, final InitCallback callback) {
        applicationContext = context.getApplicationContext();
        KC_Code = channel == null ? "" : channel;
        KC_Key = sdkKey == null ? "" : sdkKey;
        env.put("channel", KC_Code);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onAdapterFetchFinished(false);
                    callback.onInitFinished();
                }
            });
        }
        return true;
    }

    public static Context getApplicaionContext() {
        return applicationContext;
    }

    public static String getStrFromEnvMap(String key) {
        String value = env.get(key);
        return value == null ? "" : value;
    }
}
