package com.pridatra.videoliveplatform.sandbox;

import android.content.Context;

import java.util.ArrayList;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import tv.panda.live.cookie.PersistentCookieJar;

/**
 * Hands the app's cookies to the sandbox.
 */
public class CookieHelper {

    /**
     * Every cookie that the client's jar keeps, in Set-Cookie form with its domain, so that the
     * sandbox can put each under its own site.
     */
    public static ArrayList<String> exportCookies(Context context, OkHttpClient client) {
        ArrayList<String> out = new ArrayList<>();
        CookieJar jar = client == null ? null : client.cookieJar();
        if (jar instanceof PersistentCookieJar) {
            for (Cookie cookie : ((PersistentCookieJar) jar).getCookieStore().getAllCookies()) {
                String text = cookie.toString();
                out.add(cookie.hostOnly() ? text + "; domain=" + cookie.domain() : text);
            }
        }
        return out;
    }
}
