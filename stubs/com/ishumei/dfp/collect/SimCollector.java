package com.ishumei.dfp.collect;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Shumei SDK collector (not served by any registry): SIM state and operator.
 */
public class SimCollector {
    public static Map<String, Object> getSimInfo(Context context) {
        Map<String, Object> map = new HashMap<>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            map.put("state", tm.getSimState());
            map.put("operator", tm.getSimOperator());
            map.put("country", tm.getSimCountryIso());
        }
        return map;
    }
}
