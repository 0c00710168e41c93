/*
 * Fills a LiveHotPromoCodePage from a JSON object. Text fields are read as strings, hadPromoCode
 * as a boolean and promoCodeNum as an int, so a missing flag reads as false and a missing count as
 * 0. Monitors come from ParseMonitorUtil applied to the whole object.
 */
package cn.com.dalsano.zalrivik.norvarex.util.parse;

import cn.com.dalsano.zalrivik.norvarex.domain.LiveHotPromoCodePage;

import org.json.JSONObject;

public class ParsePromoCodePageUtil {
    public Object parseData(Object jsonObject) {
        return parseData((JSONObject) jsonObject);
    }

    /**
     * Nothing is caught here. A null argument throws NullPointerException on the first read, and
     * the caller must handle it.
     */
    public LiveHotPromoCodePage parseData(JSONObject jsonObject) {
        LiveHotPromoCodePage liveHotBeArePage = new LiveHotPromoCodePage();
        liveHotBeArePage.setSlogan(jsonObject.optString("slogan"));
        liveHotBeArePage.setBackground(jsonObject.optString("background"));
        liveHotBeArePage.setMiniLogo(jsonObject.optString("miniLogo"));
        liveHotBeArePage.setContent(jsonObject.optString("content"));
        liveHotBeArePage.setAmount(jsonObject.optString("amount"));
        liveHotBeArePage.setCompleteText(jsonObject.optString("completeText"));
        liveHotBeArePage.setBtnText(jsonObject.optString("btnText"));
        liveHotBeArePage.setBannerPic(jsonObject.optString("bannerPic"));
        liveHotBeArePage.setExchangeText(jsonObject.optString("exchangeText"));
        liveHotBeArePage.setHadPromoCode(jsonObject.optBoolean("hadPromoCode"));
        // optInt also converts numeric strings: "3" gives 3, while non-numeric text gives 0.
        liveHotBeArePage.setPromoCodeNum(jsonObject.optInt("promoCodeNum"));
        liveHotBeArePage.setReceiveFinishText(jsonObject.optString("receiveFinishText"));
        liveHotBeArePage.setMonitors(ParseMonitorUtil.parseMonitors(jsonObject));
        liveHotBeArePage.setBannerLink(jsonObject.optString("bannerLink"));
        return liveHotBeArePage;
    }
}
