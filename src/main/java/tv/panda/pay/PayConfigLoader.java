package tv.panda.pay;

import com.google.gson.stream.JsonReader;

import java.io.StringReader;

import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * The recharge calls: the recharge options, the two coupon lists, and placing and checking an
 * order. Each answer goes to the listener under the tag the caller passed, on the main thread.
 */
public class PayConfigLoader {

    private static final String API = "https://api.m.live.example";

    private HttpClient httpClient;

    public PayConfigLoader(AppServices app, HttpResponseListener listener) {
        httpClient = new HttpClient(app.getNetService(), listener);
        httpClient.setAccountService(app.getAccountService());
    }

    private void get(AppServices app, String path, String tag) {
        if (httpClient != null) {
            httpClient.request(HttpClient.buildApiUrl(app, API + path, true), true, tag);
        }
    }

    public void requestPayConfig(AppServices app, String tag) {
        get(app, "/ajax_pay_config", tag);
    }

    public void requestBambooCoupon(AppServices app, String tag) {
        get(app, "/ajax_bamboo_coupon", tag);
    }

    public void requestCatCoupon(AppServices app, String tag) {
        get(app, "/ajax_cat_coupon", tag);
    }

    /**
     * Places an order of money (yuan) paid through channel ("alipay", "weixin"); method is the
     * channel's payment method ("pcredit"), or empty. sign is the caller's check value.
     */
    public void requestPayOrder(AppServices app, String tag, String sign, String money, String channel, String method) {
        if (httpClient != null) {
            String params = "sign=" + HttpClient.urlEncode(sign) + "&money=" + HttpClient.urlEncode(money)
                    + "&channel=" + HttpClient.urlEncode(channel) + "&method=" + HttpClient.urlEncode(method);
            httpClient.post(HttpClient.buildApiUrl(app, API + "/ajax_pay_order", true), params, tag);
        }
    }

    /**
     * Asks whether the order has been paid; tag tells the channel's query apart.
     */
    public void queryPayOrder(AppServices app, String tag, String sign, String orderId) {
        if (httpClient != null) {
            String params = "sign=" + HttpClient.urlEncode(sign) + "&order_id=" + HttpClient.urlEncode(orderId);
            httpClient.post(HttpClient.buildApiUrl(app, API + "/ajax_query_pay_order", true), params, tag);
        }
    }

    /**
     * Answers arriving after this are no longer delivered.
     */
    public void release() {
        httpClient = null;
    }

    /**
     * Reads an answer's envelope into info and its data object into target. True only when the
     * answer succeeded (error 0) and its data was read whole.
     */
    public static boolean parseResult(String response, ResultMsgInfo info, IDataInfo target) {
        if (info.read(response) == null || info.error != 0) {
            return false;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(info.data));
            target.read(reader);
            reader.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
