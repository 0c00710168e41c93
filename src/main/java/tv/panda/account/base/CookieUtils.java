/*
 * Turns OkHttp Cookie objects into plain name=value text, either as one header value or as a list.
 */
package tv.panda.account.base;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;

public class CookieUtils {
    /**
     * Public, mutable and not final, so any caller can change the header name.
     */
    public static String cookieName = "Cookie";

    /**
     * Joins the pairs with ";" and no space, so cookies a=1 and b=2 give "a=1;b=2". A null or
     * empty list returns "", and null entries are skipped.
     */
    public static String buildCookieHeader(List<Cookie> cookie_list) {
        String ret = "";
        if (cookie_list != null && cookie_list.size() > 0) {
            StringBuilder cookie = new StringBuilder();
            Iterator<Cookie> iterator = cookie_list.iterator();

            while(iterator.hasNext()) {
                Cookie httpCookie = iterator.next();
                if (httpCookie != null) {
                    // Adds a separator only once text exists, so skipped nulls never leave a
                    // leading or doubled ";".
                    if (cookie.length() > 0) {
                        cookie.append(";");
                    }

                    cookie.append(httpCookie.name()).append("=").append(httpCookie.value());
                }
            }

            ret = cookie.toString();
        }

        return ret;
    }

    /**
     * Always returns a new list, which is empty for a null or empty input. Null entries are
     * dropped, and each other cookie becomes one "name=value" string in input order.
     */
    public static List<String> buildCookieList(List<Cookie> cookie_list) {
        List<String> ret = new ArrayList<>();
        if (cookie_list != null && cookie_list.size() > 0) {
            Iterator<Cookie> iterator = cookie_list.iterator();

            while(iterator.hasNext()) {
                Cookie httpCookie = iterator.next();
                if (httpCookie != null) {
                    ret.add(httpCookie.name() + "=" + httpCookie.value());
                }
            }
        }

        return ret;
    }
}
