/*
 * Holds the parameters of a payment order as sent by the server, one string field per JSON key.
 * read copies each recognised key into its field, renaming keys that are not usable Java names
 * (__plat, _input_charset, package), and skips everything else. Fields for absent keys keep their
 * empty-string defaults, and signed is not set by read.
 */
package com.pridatra.videoliveplatform.hero.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.hero.data.adapter.HeroPayIdInfoTypeAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 获取支付订单信息数据dto.
 */
@JsonAdapter(HeroPayIdInfoTypeAdapter.class)
public class PayOrderInfo implements IDataInfo {

    /**
     * 支付平台.
     */
    public String platform = "";

    public String channel = "";

    /**
     * 签名.
     */
    public String sign = "";

    public String inputCharset = "";

    public String body = "";

    public String itBPay = "";

    public String notifyUrl = "";

    public String outTradeNo = "";

    public String partner = "";

    public String paymentType = "";

    public String sellerId = "";

    public String signType = "";

    public String subject = "";

    public String totalFee = "";

    public String service = "";

    public String requestFromUrl = "";

    public String returnUrl = "";

    public String agreementSignParameters = "";

    /**
     * Filled from the lowercase keys appid, noncestr, partnerid, prepayid and timestamp.
     */
    public String appId = "";

    public String nonceStr = "";

    /**
     * 订单号.
     */
    public String orderId = "";

    /**
     * Taken from the JSON key package, which is a reserved word in Java.
     */
    public String packageValue = "";

    public String partnerId = "";

    /**
     * 预支付订单id.
     */
    public String prepayId = "";

    public String timestamp = "";

    public PayOrderInfo() {
    }

    /**
     * Starts false and is not changed by read.
     */
    public boolean signed=false;

    @Override
    public void read(JsonReader in) throws Exception {
        // No branch here checks for JSON null. A null value under a recognised key makes
        // nextString throw IllegalStateException, and read stops.
        in.beginObject();
        String name;
        while (in.hasNext()) {
            name = in.nextName();
            // __plat fills platform.
            if ("__plat".equals(name)) {
                // nextString also accepts JSON numbers and returns their text, so a numeric
                // total_fee or timestamp is stored as a string.
                platform = in.nextString();
            } else if ("channel".equals(name)) {
                channel = in.nextString();
            } else if ("sign".equals(name)) {
                sign = in.nextString();
            } else if ("_input_charset".equals(name)) {
                inputCharset = in.nextString();
            } else if ("body".equals(name)) {
                body = in.nextString();
            } else if ("it_b_pay".equals(name)) {
                itBPay = in.nextString();
            } else if ("notify_url".equals(name)) {
                notifyUrl = in.nextString();
            } else if ("out_trade_no".equals(name)) {
                outTradeNo = in.nextString();
            } else if ("partner".equals(name)) {
                partner = in.nextString();
            } else if ("payment_type".equals(name)) {
                paymentType = in.nextString();
            } else if ("seller_id".equals(name)) {
                sellerId = in.nextString();
            } else if ("sign_type".equals(name)) {
                signType = in.nextString();
            } else if ("subject".equals(name)) {
                subject = in.nextString();
            } else if ("total_fee".equals(name)) {
                totalFee = in.nextString();
            } else if ("service".equals(name)) {
                service = in.nextString();
            } else if ("subject".equals(name)) {
                subject = in.nextString();
            } else if ("appid".equals(name)) {
                appId = in.nextString();
            } else if ("noncestr".equals(name)) {
                nonceStr = in.nextString();
            } else if ("order_id".equals(name)) {
                orderId = in.nextString();
            } else if ("package".equals(name)) {
                packageValue = in.nextString();
            } else if ("partnerid".equals(name)) {
                partnerId = in.nextString();
            } else if ("prepayid".equals(name)) {
                prepayId = in.nextString();
            } else if ("timestamp".equals(name)) {
                timestamp = in.nextString();
            } else if ("agreement_sign_parameters".equals(name)) {
                agreementSignParameters = in.nextString();
            } else if ("request_from_url".equals(name)) {
                requestFromUrl = in.nextString();
            } else if ("return_url".equals(name)) {
                returnUrl = in.nextString();
            } else {
                // Unknown keys, including nested objects or arrays, are skipped whole so the
                // reader stays aligned on the next name.
                in.skipValue();
            }
        }
        in.endObject();
    }
}
