package tv.panda.statistic.telravel.b;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.service.UploadDataService;
import tv.panda.statistic.telravel.utils.BaseUtils;

/**
 * Takes snapshots of the device (model, system, screen, network) for the device-info upload.
 */
public class DeviceInfoCollector {
    private static final DeviceInfoCollector instance = new DeviceInfoCollector();

    public static DeviceInfoCollector getInstance() {
        return instance;
    }

    /**
     * Stores a snapshot and sends the stored ones once they pass the size limit
     * (UploadDataService); needs DeviceIdManager to have its context.
     */
    public void start() {
        Context context = DeviceIdManager.getInstance().getContext();
        if (context != null) {
            UploadDataService.startUploadAction(context, "action_upload_data_save_max_size");
        }
    }

    public Map<String, Object> collectInfo() {
        Map<String, Object> info = new LinkedHashMap<>();
        Context context = DeviceIdManager.getInstance().getContext();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("os", "android");
        info.put("sv", Build.VERSION.RELEASE);
        info.put("sdk", Build.VERSION.SDK_INT);
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            info.put("guid", BaseUtils.getDeviceIdHash(context));
            info.put("network", BaseUtils.getNetworkType(context));
            info.put("isp", BaseUtils.getCarrierCode(context));
        }
        info.put("t", System.currentTimeMillis());
        info.put("boot", System.currentTimeMillis() - SystemClock.elapsedRealtime());
        return info;
    }

    public JSONObject toJson(Map<String, Object> info) {
        return info == null ? null : new JSONObject(info);
    }
}
