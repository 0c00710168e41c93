/*
 * Builds a JSON device fingerprint from a set of static collectors and caches it in one shared
 * static map. A full refresh runs only when more than five minutes have passed since the last
 * refresh; otherwise the last map is re-encoded unchanged. Init stores the context globally or
 * replaces the options object, and those options are read on the next refresh. Each refresh stamps
 * the time, a session counter and the collection cost before the map is encoded.
 */
package com.ishumei.dfp;

import android.content.Context;
import android.os.Build;

import com.ishumei.common.GlobalEnvironment;
import com.ishumei.dfp.collect.AppInfoCollector;
import com.ishumei.dfp.collect.BuildInfoCollector;
import com.ishumei.dfp.collect.DeviceIdProvider;
import com.ishumei.dfp.collect.EmulatorDetector;
import com.ishumei.dfp.collect.HardwareCollector;
import com.ishumei.dfp.collect.JsonEncoder;
import com.ishumei.dfp.collect.NetworkCollector;
import com.ishumei.dfp.collect.SignalCollector;
import com.ishumei.dfp.collect.SimCollector;
import com.ishumei.dfp.collect.SystemCollector;

import java.util.HashMap;

public class SMDevice {
    private static final String TAG = "SMDevice";

    /**
     * Added to the map before it is incremented, so the first payload carries sid 0, the next
     * refresh 1, and so on.
     */
    private static long sessionId = 0;

    /**
     * Never cleared, so keys from an earlier refresh with collect_info true (sim, cpu, apps and
     * the rest) stay in later payloads built with false.
     */
    private static HashMap deviceInfo = new HashMap();
    /**
     * Starts at 0, so the first call always refreshes because any current time minus 0 exceeds
     * 300000 ms.
     */
    private static long last_call_time = 0;

    private static SMOption options = new SMOption();

    public static boolean Init(Context context) {
        GlobalEnvironment.mContext = context;
        return true;
    }

    /**
     * Replaces the options object only; this overload does not store the context in
     * GlobalEnvironment.
     */
    public static boolean Init(Context c, SMOption smOption) {
        options = smOption;
        return true;
    }

    public static String getFPData(Context context) {
        return getFPData(context,false);
    }

    /**
     * Example: a refresh ends at 1000000 ms and the next call comes at 1200000 ms; 200000 is not
     * more than 300000, so the cached map is returned without collecting again.
     */
    public static String getFPData(Context c,boolean collect_info) {
        if ( c == null ) throw new IllegalArgumentException("context is null");
        long t = System.currentTimeMillis();
        long freq = 5*60*1000;  // 5 min
        if ( (t - last_call_time) > freq) {
            deviceInfo.put("t",t);
            deviceInfo.put("v","1.0.8");
            deviceInfo.put("os","android");
            deviceInfo.put("osver", Build.VERSION.RELEASE);
            deviceInfo.put("smid",DeviceIdProvider.getDeviceId(c));
            // putAll merges the build fields at the top level of the payload instead of nesting
            // them under a key.
            deviceInfo.putAll(BuildInfoCollector.collect(c));
            deviceInfo.put("sys",SystemCollector.collect(c));
            deviceInfo.put("emu",EmulatorDetector.detectEmulator(c));
            deviceInfo.put("cxx",EmulatorDetector.getCxxInfo(c));
            deviceInfo.put("cell",SignalCollector.getCellInfo(c));
            if ( collect_info) {
                deviceInfo.put("sim",SimCollector.getSimInfo(c));
                deviceInfo.put("cpu",HardwareCollector.getCpuInfo(c));
                deviceInfo.put("mem",HardwareCollector.getMemoryInfo(c));
                deviceInfo.put("fs",HardwareCollector.getFileSystemInfo());
                deviceInfo.put("net",NetworkCollector.getNetworkInfo(c));
                deviceInfo.put("screen",HardwareCollector.getScreenInfo(c));
                deviceInfo.put("gps",SignalCollector.getGpsInfo(c));
                deviceInfo.put("wifi",SignalCollector.getWifiInfo(c));
                // Installed apps are added only when both the per-call flag and
                // options.collect_apps are true.
                if ( options.collect_apps ) {
                    deviceInfo.put("apps",AppInfoCollector.getInstalledApps(c));
                }
            }
            deviceInfo.put("sid", sessionId);
            // cost is the collection time in milliseconds, from the start timestamp to the end of
            // collection.
            long cost = System.currentTimeMillis();
            deviceInfo.put("cost",cost - t);
            // Set after collection, so the five-minute window counts from the end of the last
            // refresh, not its start.
            last_call_time = System.currentTimeMillis();
            sessionId += 1;
        }

        return JsonEncoder.toJson(deviceInfo).toString();
    }
}
