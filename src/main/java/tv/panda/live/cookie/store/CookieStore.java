package tv.panda.live.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * loadCookies must return a mutable non-null list, since PersistentCookieJar appends auth cookies
 * to it.
 */
public interface CookieStore {

    /**
     * 保存cookie
     * @param url
     * @param cookies
     */
    void saveCookies(HttpUrl url, List<Cookie> cookies);

    /**
     * 加载cookie
     * @param url
     * @return
     */
    List<Cookie> loadCookies(HttpUrl url);

    /**
     * 保存已认证的cookie
     * @param cookies
     */
    void saveAuthCookies(List<Cookie> cookies);

    /**
     * 是否存有认证cookie
     * @return
     */
    boolean hasAuthCookies();

    /**
     * 获取已认证的cookie
     * @return
     */
    List<Cookie> loadAuthCookies();

    /**
     * 清除所有cookie
     */
    void removeAll();

    /**
     * 获取所有cookie
     * @return
     */
    List<Cookie> getAllCookies();
}
