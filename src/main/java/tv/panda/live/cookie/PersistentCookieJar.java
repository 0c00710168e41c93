/*
 * OkHttp cookie jar that hands storage to a CookieStore and, for each request, appends the store's
 * auth cookies that match the URL; both callbacks lock on the jar, so saves and loads never
 * interleave.
 */
package tv.panda.live.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import tv.panda.live.cookie.store.CookieStore;

/**
 * 由{@link CookieStore}保存cookie，加载时附加已认证的cookie
 */
public class PersistentCookieJar implements CookieJar {

	private CookieStore cookieStore;

	public PersistentCookieJar(CookieStore cookieStore) {
		// Rejected up front so every later call can use the store without a null check.
		if (cookieStore == null) {
			throw new IllegalArgumentException("cookieStore can not be null!");
		}
		this.cookieStore = cookieStore;
	}

	@Override
	public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		cookieStore.saveCookies(url, cookies);
	}

	@Override
	public synchronized List<Cookie> loadForRequest(HttpUrl url) {
		List<Cookie> cookies = cookieStore.loadCookies(url);
		List<Cookie> authCookies = cookieStore.loadAuthCookies();
		if(authCookies != null && !authCookies.isEmpty()){
			for (Cookie authCookie : authCookies) {
				if (authCookie != null && authCookie.matches(url)) {
					// Appends into the list loadCookies returned, so that list must be non-null
					// and modifiable; only auth cookies that pass OkHttp's domain, path and secure
					// matching are added.
					cookies.add(authCookie);
				}
			}
		}
		return cookies;
	}

	public CookieStore getCookieStore() {
		return cookieStore;
	}
}
