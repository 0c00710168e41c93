package com.ishumei.dfp.collect;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for a Shumei SDK collector (not served by any registry): system level, locale, time
 * zone.
 */
public class SystemCollector {
    public static Map<String, Object> collect(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("sdk", Build.VERSION.SDK_INT);
        map.put("locale", Locale.getDefault().toString());
        map.put("tz", TimeZone.getDefault().getID());
        return map;
    }
}
