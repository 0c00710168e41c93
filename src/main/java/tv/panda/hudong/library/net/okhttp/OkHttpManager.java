/*
 * Builds one OkHttpClient lazily and returns that same instance on every later call. The method is
 * synchronized on the class, so concurrent first calls build it only once. When the host app
 * exposes a net service, its client is copied through newBuilder so its settings carry over;
 * otherwise a fresh builder is used.
 */
package tv.panda.hudong.library.net.okhttp;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import tv.panda.hudong.library.net.NetApplication;
import tv.panda.hudong.library.net.okhttp.interceptor.CommonParamsInterceptor;
import tv.panda.hudong.library.net.okhttp.interceptor.HeaderInterceptor;
import tv.panda.hudong.library.net.okhttp.log.OkLogger;
import tv.panda.videoliveplatform.AppServices;

public class OkHttpManager {

    private static final long MAX_SIZE_COMMON_CACHE = 100 * 1024 * 1024;//默认缓存最大值100M
    private static OkHttpClient defaultOkHttpClient;

    public static synchronized OkHttpClient client() {
        if (defaultOkHttpClient == null) {
            AppServices app = NetApplication.getPandaApp();
            OkHttpClient.Builder builder;
            // Both the app and its net service must be non-null to reuse the host client.
            if (app != null && app.getNetService() != null) {
                OkHttpClient client = app.getNetService().getOkHttpClient(app.getApplication());
                builder = client.newBuilder();
            } else {
                builder = new OkHttpClient.Builder();
            }
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(OkLogger
                    .create());
            loggingInterceptor.setLevel(NetApplication.isDebug() ? HttpLoggingInterceptor.Level
                    .BODY : HttpLoggingInterceptor.Level.NONE);
            // The header interceptor is added before the common-params interceptor.
            builder.addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new CommonParamsInterceptor());
            defaultOkHttpClient = builder.build();
        }
        return defaultOkHttpClient;
    }
}
