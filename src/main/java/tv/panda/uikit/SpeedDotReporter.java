/*
 * Builds a JSON report that combines device and app details with page load timing for a room, and
 * offers a lazily created main-thread Handler. buildSpeedDotInfo nests a bases object with
 * identifiers and environment fields and a unique object with the timing values under data, next
 * to fixed errno and errmsg fields.
 */
package tv.panda.uikit;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.utils.BaseUtils;

public class SpeedDotReporter {
    private static Handler mainHandler;

    public SpeedDotReporter() {
    }

    public static Handler getHandler() {
        return getMainHandler();
    }

    public static Handler getMainHandler() {
        // Created on first use and reused afterwards; it always targets the main Looper, whatever
        // thread calls it.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    public static String buildSpeedDotInfo(Context context, String room, boolean bMatch, String uid, long loadUrlTime, long pageStartedTime) {
        // Returned unchanged if any step throws, so callers get an empty string instead of an
        // exception.
        String speedDotInfo = "";

        try {
            JSONObject json = new JSONObject();
            json.put("errno", "0");
            json.put("errmsg", "");
            JSONObject jsonData = new JSONObject();
            JSONObject bases = new JSONObject();
            bases.put("uid", uid);
            bases.put("guid", BaseUtils.getDeviceIdHash(context));
            bases.put("room", room);
            bases.put("channel", BaseUtils.getChannel(context));
            bases.put("wplat", "android");
            bases.put("version", BaseUtils.getVersionName(context));
            bases.put("model", Build.MODEL);
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            // Screen size as width x height in pixels, for example 1080x1920.
            bases.put("rs", dm.widthPixels + "x" + dm.heightPixels);
            bases.put("sv", Build.VERSION.RELEASE);
            bases.put("network", BaseUtils.getNetworkType(context));
            bases.put("isp", BaseUtils.getCarrierCode(context));
            bases.put("pdid", BaseUtils.getPandaChk(context));
            bases.put("deviceid", DeviceIdManager.getInstance().getDeviceId());
            jsonData.put("bases", bases);
            JSONObject unique = new JSONObject();
            // Inverted flag: a true bMatch is written as online 0, false as 1.
            unique.put("online", bMatch?0:1);
            // Both times are written as given; their units are whatever the caller uses.
            unique.put("load", loadUrlTime);
            unique.put("start", pageStartedTime);
            jsonData.put("unique", unique);
            json.put("data", jsonData);
            speedDotInfo = json.toString();
        } catch (Exception e) {
        }

        return speedDotInfo;
    }
}
