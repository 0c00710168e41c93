/*
 * Reads QR-code page settings from a JSON object into a QrCodeBean: a custom-code flag, the code
 * text, an autoOpen number, and several description and styling strings.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.QrCodeBean;

import org.json.JSONObject;

public class ParseQrCodePageUtil {
    public Object parseData(Object jsonObject) {
        return parseData((JSONObject) jsonObject);
    }

    /**
     * Nothing is caught here. A null jsonObject throws NullPointerException and no default bean is
     * returned.
     */
    public QrCodeBean parseData(JSONObject jsonObject) {

        QrCodeBean qrCodeBean = new QrCodeBean();

        qrCodeBean.setSlogan(jsonObject.optString("slogan"));
        qrCodeBean.setBackground(jsonObject.optString("background"));
        qrCodeBean.setCustomQrcode(jsonObject.optBoolean("customQrCode"));
        qrCodeBean.setQrCode(jsonObject.optString("qrCode"));
        // Read as an int, so a boolean true stored under "autoOpen" becomes 0.
        qrCodeBean.setAutoOpen(jsonObject.optInt("autoOpen"));
        qrCodeBean.setDescriptionImg(jsonObject.optString("descriptionImg"));
        qrCodeBean.setDescriptionText(jsonObject.optString("descriptionText"));
        qrCodeBean.setMinIcon(jsonObject.optString("minIcon"));
        qrCodeBean.setNarrowBtnColor(jsonObject.optString("narrowBtnColor"));
        return qrCodeBean;
    }
}
