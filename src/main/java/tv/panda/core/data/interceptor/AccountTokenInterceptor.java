/*
 * OkHttp interceptor that, while PlayerService reports a login, appends the current token time and
 * signature as query parameters; logged-out requests pass through unchanged.
 */
package tv.panda.core.data.interceptor;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.RoomTokenInfo;

/**
 * 登录状态下为请求添加 token 参数（pt_time、pt_sign）
 */
public class AccountTokenInterceptor implements Interceptor {
  private final PlayerService accountService;

  public AccountTokenInterceptor(PlayerService accountService) {
    this.accountService = accountService;
  }

  @Override public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    if (accountService.isLoggedIn()) {
      RoomTokenInfo roomTokenInfo = accountService.getTokenInfo();
      // addQueryParameter appends, so a URL that already carries pt_time or pt_sign ends up with
      // both copies.
      HttpUrl url = request.url()
          .newBuilder()
          .addQueryParameter("pt_time", roomTokenInfo.strTime)
          .addQueryParameter("pt_sign", roomTokenInfo.strToken)
          .build();

      request = request.newBuilder()
          .url(url)
          .build();
    }

    return chain.proceed(request);
  }
}
