package tv.panda.network.http;

import okhttp3.Headers;

/**
 * Sees the headers of every answer to the shared client of {@link HttpClientFactory}.
 */
public interface HttpInterceptor {
    void intercept(Headers headers);
}
