package tv.panda.live.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in memory and in the private "cookie_store" preferences file, so that they
 * survive a restart. Each cookie is stored as the URL it came from and its Set-Cookie text; the
 * authenticated cookies are kept apart under "auth:" keys. Expired cookies are dropped on load.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS_NAME = "cookie_store";
    private static final String AUTH_PREFIX = "auth:";
    private static final String SEPARATOR = "\n";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();
    private final Map<String, Cookie> authCookies = new LinkedHashMap<>();

    public PersistentCookieStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Object value = entry.getValue();
            if (!(value instanceof String)) {
                continue;
            }
            Cookie cookie = decode((String) value);
            if (cookie == null || isExpired(cookie)) {
                continue;
            }
            if (entry.getKey().startsWith(AUTH_PREFIX)) {
                authCookies.put(entry.getKey(), cookie);
            } else {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    private static String key(Cookie cookie) {
        return cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
    }

    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    private static String encode(Cookie cookie) {
        String url = (cookie.secure() ? "https://" : "http://") + cookie.domain() + cookie.path();
        return url + SEPARATOR + cookie.toString();
    }

    private static Cookie decode(String text) {
        int index = text.indexOf(SEPARATOR);
        if (index <= 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(text.substring(0, index));
        return url == null ? null : Cookie.parse(url, text.substring(index + SEPARATOR.length()));
    }

    private synchronized void put(Map<String, Cookie> map, String prefix, List<Cookie> list) {
        if (list == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : list) {
            String key = prefix + key(cookie);
            if (isExpired(cookie)) {
                map.remove(key);
                editor.remove(key);
            } else {
                map.put(key, cookie);
                // Session cookies live in memory only.
                if (cookie.persistent()) {
                    editor.putString(key, encode(cookie));
                }
            }
        }
        editor.apply();
    }

    private static List<Cookie> valid(Map<String, Cookie> map, HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Iterator<Cookie> it = map.values().iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (isExpired(cookie)) {
                it.remove();
            } else if (url == null || cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public void saveCookies(HttpUrl url, List<Cookie> cookies) {
        put(this.cookies, "", cookies);
    }

    @Override
    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        return valid(cookies, url);
    }

    @Override
    public void saveAuthCookies(List<Cookie> cookies) {
        put(authCookies, AUTH_PREFIX, cookies);
    }

    @Override
    public synchronized boolean hasAuthCookies() {
        return !valid(authCookies, null).isEmpty();
    }

    @Override
    public synchronized List<Cookie> loadAuthCookies() {
        return valid(authCookies, null);
    }

    @Override
    public synchronized void removeAll() {
        cookies.clear();
        authCookies.clear();
        prefs.edit().clear().apply();
    }

    @Override
    public synchronized List<Cookie> getAllCookies() {
        List<Cookie> result = valid(cookies, null);
        result.addAll(valid(authCookies, null));
        return result;
    }
}
