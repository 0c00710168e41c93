/*
 * Copies a password-page JSON object onto LiveHotPasswordPage field by field, and absent keys
 * become empty strings. Monitor data is extracted by ParseMonitorUtil from this same object, not
 * from a nested key.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotPasswordPage;

import org.json.JSONObject;

public class ParsePasswordPageUtil {
    public Object parseData(Object jsonObject){
        return parseData((JSONObject) jsonObject);
    }

    /**
     * Nothing is caught here. A null jsonObject throws NullPointerException to the caller at the
     * first optString call.
     */
    public LiveHotPasswordPage parseData(JSONObject jsonObject){
        LiveHotPasswordPage liveHotPasswordPage = new LiveHotPasswordPage();
        liveHotPasswordPage.setSlogan(jsonObject.optString("slogan"));
        liveHotPasswordPage.setBackground(jsonObject.optString("background"));
        liveHotPasswordPage.setMiniLogo(jsonObject.optString("miniLogo"));
        liveHotPasswordPage.setPassword(jsonObject.optString("password"));
        liveHotPasswordPage.setBtnText(jsonObject.optString("btnText"));
        liveHotPasswordPage.setBannerPic(jsonObject.optString("bannerPic"));
        liveHotPasswordPage.setExchangeText(jsonObject.optString("exchangeText"));
        liveHotPasswordPage.setMonitors(ParseMonitorUtil.parseMonitors(jsonObject));
        liveHotPasswordPage.setBannerLink(jsonObject.optString("bannerLink"));
        return liveHotPasswordPage;
    }
}
