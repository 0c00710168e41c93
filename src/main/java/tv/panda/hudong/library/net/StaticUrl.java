/*
 * Builds addresses for in-app web pages by passing fixed base addresses through
 * HttpClient.buildUrl, together with the AppServices from NetApplication.getPandaApp(). The
 * Xingxiu live-end page also gets a t=<current millis> query parameter, so each call yields a
 * distinct address.
 */
package tv.panda.hudong.library.net;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

import tv.panda.network.http.HttpClient;

public class StaticUrl {
    private static final String cover_url = "http://m.live.videohost.example/cover.html";
    private static final String LIVE_END_URL = "http://m.live.videohost.example/liveEnd.html";
    private static final String LIVE_END_XINGXIU_URL = "http://m.live.videohost.example/xingxiu/liveEnd.html";
    private static final String gift_url = "http://m.live.videohost.example/recordGifts.html";
    private static final String guard_url = "http://m.live.videohost.example/guardPay.html";
    public static final String SIGN_UP_ANCHOR = "http://m.live.videohost.example/signUp.html";

    public static String getCoverUrl() {
        return HttpClient.buildUrl(NetApplication.getPandaApp(), cover_url, true);
    }

    public static String getGiftUrl() {
        return HttpClient.buildUrl(NetApplication.getPandaApp(), gift_url, true);
    }

    public static String getGuardUrl() {
        return HttpClient.buildUrl(NetApplication.getPandaApp(), guard_url, true);

    }

    public static String getLiveEndUrl() {
        return HttpClient.buildUrl(NetApplication.getPandaApp(), LIVE_END_URL, true);
    }

    public static String getXingxiuLiveEndUrl() {
        String respounse = HttpClient.buildUrl(NetApplication.getPandaApp(), LIVE_END_XINGXIU_URL, true);
        // A null or empty result skips parsing and is returned as it is.
        if (!TextUtils.isEmpty(respounse)) {
            try {
                URL url = new URL(respounse);
                // The query is checked only to pick the separator. If it is empty, "?" is added;
                // otherwise "&". For example, ...liveEnd.html?a=1 becomes
                // ...liveEnd.html?a=1&t=123.
                String query = url.getQuery();
                // Append a timestamp parameter to avoid cached pages
                if (TextUtils.isEmpty(query)) {
                    respounse += "?";
                } else {
                    respounse += "&";
                }
                long resQ = System.currentTimeMillis();
                respounse = respounse + "t=" + resQ;

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return respounse;
    }

}
