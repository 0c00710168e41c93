package com.ishumei.dfp.collect;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Shumei SDK collector (not served by any registry): CPU, memory, storage, screen.
 */
public class HardwareCollector {
    public static Map<String, Object> getCpuInfo(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("cores", Runtime.getRuntime().availableProcessors());
        map.put("abi", android.os.Build.SUPPORTED_ABIS.length > 0 ? android.os.Build.SUPPORTED_ABIS[0] : "");
        return map;
    }

    public static Map<String, Object> getMemoryInfo(Context context) {
        Map<String, Object> map = new HashMap<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            map.put("total", info.totalMem);
            map.put("avail", info.availMem);
        }
        return map;
    }

    public static Map<String, Object> getFileSystemInfo() {
        Map<String, Object> map = new HashMap<>();
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            map.put("total", fs.getTotalBytes());
            map.put("avail", fs.getAvailableBytes());
        } catch (RuntimeException e) {
            // no data partition to ask
        }
        return map;
    }

    public static Map<String, Object> getScreenInfo(Context context) {
        Map<String, Object> map = new HashMap<>();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        map.put("w", dm.widthPixels);
        map.put("h", dm.heightPixels);
        map.put("dpi", dm.densityDpi);
        return map;
    }
}
