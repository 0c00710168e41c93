/*
 * Builds Monitor lists from a "monitorUrl" JSON array, one Monitor per element, including elements
 * that are not objects. Each Monitor's view and click URLs come from the element's "android"
 * sub-object and its admaster flag from the element itself. parseMonitors does not guard a null
 * object, so its callers rely on their own try blocks.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Monitor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ParseMonitorUtil {

    static List<Monitor> parseMonitors(JSONObject json) {
        return jsonMonitors(json.optJSONArray("monitorUrl"));
    }

    static List<Monitor> jsonMonitors(JSONArray monitorUrlArray) {
        List<Monitor> walletMonitors = new ArrayList<>();
        if (monitorUrlArray != null && monitorUrlArray.length() > 0) {
            int length = monitorUrlArray.length();
            for (int i = 0; i < length; i++) {
                Monitor monitorUrl = parseMonitor(monitorUrlArray.optJSONObject(i));
                walletMonitors.add(monitorUrl);
            }
        }
        return walletMonitors;
    }

    private static Monitor parseMonitor(JSONObject json) {
        Monitor monitorUrl = new Monitor();
        try {
            // If "android" is missing, the next line throws before admaster is read, so that flag
            // also stays at its default.
            JSONObject moniorUrl = json.optJSONObject("android");
            monitorUrl.setExposureMontiorUrl(moniorUrl.optString("view"));
            monitorUrl.setClickMonitorUrl(moniorUrl.optString("click"));
            monitorUrl.setNeedAdmaster(json.optBoolean("admaster"));
        } catch (Exception e) {
        }
        return monitorUrl;
    }

}
