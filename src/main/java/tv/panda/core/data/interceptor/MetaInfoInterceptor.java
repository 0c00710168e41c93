/*
 * Interceptor that appends platform, version and channel query parameters from AppMetaInfoService
 * to every request before passing it on.
 */
package tv.panda.core.data.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.panda.videoliveplatform.api.AppMetaInfoService;

/**
 * 添加所有业务接口通用属性
 */
public class MetaInfoInterceptor implements Interceptor {

  private final AppMetaInfoService metaInfoService;

  public MetaInfoInterceptor(AppMetaInfoService metaInfoService) {
    this.metaInfoService = metaInfoService;
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    // Values are fetched on each request, so changes in the service apply to the next call; the
    // parameters are appended, not replaced.
    HttpUrl url = request.url()
        .newBuilder()
        .addQueryParameter("__plat", metaInfoService.getPlatform())
        .addQueryParameter("__version", metaInfoService.getVersion())
        .addQueryParameter("__channel", metaInfoService.getChannel())
        .build();
    request = request.newBuilder()
        .url(url)
        .build();
    return chain.proceed(request);
  }
}
