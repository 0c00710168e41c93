/*
 * Requests a fresh token from XingYanApi and, on success, writes its time and token values into
 * TokenDataPreferences. FollowPresenter and HistoryPresenter read those values for their signed
 * requests.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.content.Context;

import tv.panda.hudong.library.bean.TokenData;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;

/**
 * 刷新 token
 */
public class TokenRefresher {

  /**
   * Returns as soon as the request has started. The context argument is not used, and no error
   * callbacks are overridden here.
   */
  public static void refreshToken6(Context context) {
    Api.getService(XingYanApi.class).refreshToken()
        .startSub(new XYObserver() {
          @Override
          public void onSuccess(Object item) {
            saveToken((TokenData) item);
          }

          public void saveToken(TokenData tokenData) {
            // A null response leaves the stored time and token unchanged.
            if (tokenData != null) {
              TokenDataPreferences.getInstance().setXy_time(tokenData.getXy_time());
              TokenDataPreferences.getInstance().setXy_token(tokenData.getXy_token());
            }
          }

        });
  }
}
