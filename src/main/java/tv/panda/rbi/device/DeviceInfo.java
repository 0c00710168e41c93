/*
 * Collects device and app identifiers, once the phone-state permission is granted, and turns them
 * into the parameter map attached to each statistics request. init stores channel, platform and
 * key, then loads the device values; refresh reloads them from the stored context, so a later call
 * can succeed after the permission is granted. getParams fills the fixed fields into one shared
 * map the first time it is empty, and rewrites the per-call fields on every call. One lazily
 * created instance holds all of this state.
 */
package tv.panda.rbi.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;

import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.utils.BaseUtils;

public class DeviceInfo {
    String channel;
    String plat;
    String sign;
    String extraInfo;
    String key;
    String deviceId;
    String guid;
    String model;
    String osVersion;
    String pdid;
    private Context appContext;
    ParamProvider configListener;
    Map params = new HashMap();

    private static DeviceInfo instance;

    boolean initialized = false;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(Context context, String channel, String plat, String key) {
        this.appContext = context;
        this.channel = channel;
        this.plat = plat;
        this.key = key;
        loadDeviceInfo(context);
    }

    /**
     * Without READ_PHONE_STATE it returns before touching any field, so initialized stays false
     * and getParams adds nothing to the map.
     */
    public void loadDeviceInfo(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        deviceId = BaseUtils.getVersionName(context);
        guid = BaseUtils.getDeviceIdHash(context);
        model = Base64.encodeToString(Build.MODEL.getBytes(), Base64.NO_WRAP);
        osVersion = Build.VERSION.RELEASE;
        pdid = BaseUtils.getPdid(BaseUtils.getDeviceIdHash(context), context.getPackageName());
        initialized = true;

        // The signature is the MD5 hex of guid, deviceId, plat and key joined in that order, so
        // reordering them changes every sign value.
        sign = BaseUtils.md5Hex(String.valueOf(guid + deviceId + plat + key));
        extraInfo = AesHelper.encrypt(BaseUtils.getImei(context), "");
    }

    public String getSign() {
        return this.sign;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Fixed fields are written only while the map is empty, so values reloaded by a later refresh
     * do not replace them. The shared map itself is returned, so what callers put into it stays
     * for later calls.
     */
    public Map getParams() {
        if (initialized) {
            if (params == null || params.size() <= 0) {
                params.put("guid", guid);
                params.put("channel", channel);
                params.put("model", model);
                params.put("", osVersion);
                params.put("version", deviceId);
                params.put("pdid", pdid);
                params.put("plat", plat);
            }
            // These entries change per call: the current device id, a random session value in [0,
            // 1) and the current time.
            params.put("deviceid", DeviceIdManager.getInstance().getDeviceId());
            params.put("session", Math.random());
            params.put("", System.currentTimeMillis());

            // Without a ParamProvider, network and uid become empty strings.
            params.put("network", configListener != null ? configListener.getNetwork() : "");
            params.put("", configListener != null ? configListener.getExtra() : "");
            params.put("uid", configListener != null ? configListener.getUid() : "");
        }
        return params;
    }

    public void setConfigListener(ParamProvider listener) {
        this.configListener = listener;
    }

    public void refresh() {
        if (this.appContext != null) {
            loadDeviceInfo(this.appContext);
        }
    }
}
