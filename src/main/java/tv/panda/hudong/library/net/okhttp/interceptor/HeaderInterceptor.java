package tv.panda.hudong.library.net.okhttp.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.panda.hudong.library.net.NetApplication;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AppMetaInfoService;

/**
 * Tells the server which client sends the request: JSON is asked for, and the user agent names
 * the platform and the app version.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder().header("Accept", "application/json");
        AppServices app = NetApplication.getPandaApp();
        AppMetaInfoService meta = app != null ? app.getAppMetaInfoService() : null;
        if (meta != null) {
            builder.header("User-Agent", "xingyan/" + meta.getAppVersion() + " (" + meta.getPlatform() + ")");
        }
        return chain.proceed(builder.build());
    }
}
