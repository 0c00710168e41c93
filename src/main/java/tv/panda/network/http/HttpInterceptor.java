package tv.panda.network.http;

import okhttp3.Headers;

/**
 * Shown the headers of each response that the app's shared HTTP client ({@link HttpClientFactory})
 * receives (tv.panda.hybrid.sdk.HybridHttpClientImpl reads its speed tag from them).
 */
public interface HttpInterceptor {
    void intercept(Headers headers);
}
