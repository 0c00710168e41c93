package com.ishumei.dfp.collect;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Shumei SDK collector (not served by any registry): the android.os.Build fields.
 */
public class BuildInfoCollector {
    public static Map<String, Object> collect(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("device", Build.DEVICE);
        map.put("product", Build.PRODUCT);
        map.put("hardware", Build.HARDWARE);
        map.put("fingerprint", Build.FINGERPRINT);
        return map;
    }
}
