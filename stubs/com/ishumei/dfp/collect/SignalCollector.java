package com.ishumei.dfp.collect;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Shumei SDK collector (not served by any registry): network operator, GPS state,
 * Wi-Fi link; nothing that needs a runtime permission.
 */
public class SignalCollector {
    public static Map<String, Object> getCellInfo(Context context) {
        Map<String, Object> map = new HashMap<>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            map.put("operator", tm.getNetworkOperator());
            map.put("phoneType", tm.getPhoneType());
        }
        return map;
    }

    public static Map<String, Object> getGpsInfo(Context context) {
        Map<String, Object> map = new HashMap<>();
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        map.put("enabled", lm != null && lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER));
        return map;
    }

    public static Map<String, Object> getWifiInfo(Context context) {
        Map<String, Object> map = new HashMap<>();
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info != null) {
            map.put("rssi", info.getRssi());
            map.put("speed", info.getLinkSpeed());
        }
        return map;
    }
}
