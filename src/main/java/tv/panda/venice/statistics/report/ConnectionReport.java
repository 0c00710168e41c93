/*
 * Serializes a connection snapshot into a flat JSON object string, mapping each field to a short
 * snake-case key.
 */
package tv.panda.venice.statistics.report;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionReport {
    /**
     * Each field starts as an empty string, so an unset field is still written with an empty
     * value.
     */
    public String accessTime = "";
    public String ssid = "";
    public String bssid = "";
    public String localIp = "";
    public String netType = "";
    public String netOperator = "";
    public String spare1 = "";
    public String spare2 = "";
    public String spare3 = "";
    public String spare4 = "";

    @Override
    public String toString() {
        JSONObject jObj = new JSONObject();
        // If a put throws, the trace is printed and the object built so far is still returned, so
        // toString never throws a JSONException.
        try {
            jObj.put("atime", accessTime);
            jObj.put("essid", ssid);
            jObj.put("bssid", bssid);
            jObj.put("local_ip", localIp);
            jObj.put("net_type", netType);
            jObj.put("net_operator", netOperator);
            jObj.put("", spare1);
            jObj.put("", spare2);
            jObj.put("", spare3);
            jObj.put("", spare4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObj.toString();
    }
}
