package com.ishumei.dfp.collect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Shumei SDK collector (not served by any registry): the active network.
 */
public class NetworkCollector {
    public static Map<String, Object> getNetworkInfo(Context context) {
        Map<String, Object> map = new HashMap<>();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        map.put("connected", info != null && info.isConnected());
        if (info != null) {
            map.put("type", info.getTypeName());
            map.put("subtype", info.getSubtypeName());
        }
        return map;
    }
}
