/*
 * Serializes a network probe into JSON. It writes the connection fields, then one object per
 * Path2, and inside each path one entry per Hop. A hop missing its node or its spend time still
 * takes a slot in its path's hop array, but as an empty inner array.
 */
package tv.panda.venice.statistics.report;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkReport {
    public String accessTime = "";
    public String ssid = "";
    public String bssid = "";
    public String localIp = "";
    public String netType = "";
    public String netOperator = "";
    public String bandwidth = "";
    public String spare1 = "";
    public String spare2 = "";

    /**
     * Written in list order under "paths". An empty list gives an empty array.
     */
    public List<Path2> paths = new ArrayList<>();

    @Override
    public String toString() {
        JSONObject jObj = new JSONObject();
        // Exceptions are caught per object, so a failure inside one Path2 only truncates that
        // path's JSON.
        try {
            jObj.put("atime", accessTime);
            jObj.put("essid", ssid);
            jObj.put("bssid", bssid);
            jObj.put("local_ip", localIp);
            jObj.put("net_type", netType);
            jObj.put("net_operator", netOperator);
            jObj.put("bandwidth", bandwidth);
            jObj.put("", spare1);
            jObj.put("", spare2);
            JSONArray jPaths = new JSONArray();
            for (int i = 0; i < paths.size(); i++) {
                JSONObject jPath2 = paths.get(i).toJson();
                jPaths.put(jPath2);
            }
            jObj.put("paths", jPaths);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }

    /**
     * One measured route, holding its server address, start and end times, and ordered hops.
     */
    public static class Path2 {
        public String serverIp = "";
        public String startTime = "";
        public String endTime = "";
        public String note = "";

        public List<Hop> hops = new ArrayList();

        public JSONObject toJson() {
            JSONObject jPath2 = new JSONObject();
            try {
                jPath2.put("server_ip", serverIp);
                jPath2.put("stime", startTime);
                jPath2.put("etime", endTime);
                JSONArray jHops = new JSONArray();
                // Every hop becomes a single-element array, or an empty one when Hop.toJson
                // returns null. For example, three hops where the second has an empty spend time
                // give [[{...}],[],[{...}]].
                for (int i = 0; i < hops.size(); i++) {
                    JSONArray jHopArr = new JSONArray();
                    JSONObject jHop = hops.get(i).toJson();
                    if(jHop != null) {
                        jHopArr.put(jHop);
                    }
                    jHops.put(jHopArr);
                }
                jPath2.put("hops", jHops);
                // Counts every slot, empty ones included. The example above gives hops_num 3, not
                // 2.
                jPath2.put("hops_num", jHops.length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jPath2;
        }

        public static class Hop {
            public String node = "";
            public String spendTime = "";

            /**
             * Returns null unless both node and spendTime are non-null and non-empty
             * (TextUtils.isEmpty tests both). Callers must handle that null.
             */
            public JSONObject toJson() {
                JSONObject jHop = null;
                try {
                    if (!TextUtils.isEmpty(node) && !TextUtils.isEmpty(spendTime)) {
                        jHop = new JSONObject();
                        jHop.put("", node);
                        jHop.put("spend_time", spendTime);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jHop;
            }
        }
    }
}
