/*
 * Copies three values out of a JSONObject with optString, which gives an empty string for any
 * missing key.
 */
package tv.panda.pay.info.order;

import org.json.JSONObject;

import tv.panda.videoliveplatform.model.wk.WKNoticeData;

public class OrderResult implements WKNoticeData {
    public String orderId = "";
    public String h5Url = "";
    public String bambooNum = "";

    @Override
    public void parseJson(JSONObject json) {
        this.orderId = json.optString("orderid");
        this.h5Url = json.optString("h5url");
        this.bambooNum = json.optString("bamboonum");
    }

}
