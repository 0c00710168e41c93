package tv.panda.hudong.library.net.okhttp.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.panda.hudong.library.net.NetApplication;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AppMetaInfoService;

/**
 * Adds the platform, version and channel query parameters to every request.
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        AppServices app = NetApplication.getPandaApp();
        AppMetaInfoService meta = app != null ? app.getAppMetaInfoService() : null;
        if (meta == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url().newBuilder()
                .addQueryParameter("__plat", meta.getPlatform())
                .addQueryParameter("__version", meta.getAppVersion())
                .addQueryParameter("__channel", meta.getChannelId())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
