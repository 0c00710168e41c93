/*
 * Asks the server whether the anchor may start lianmai and hands the answer to
 * StartRecordFragment.handlePkAgreeCheck together with the caller's AgreeCheck.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.Context;

import tv.panda.hudong.library.bean.AgreeCheck;
import tv.panda.hudong.library.bean.StartLianmai;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.DsApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GuidUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.anchor.fragment.StartRecordFragment;
import tv.panda.utils.ToastUtil;

public class StartRecordPresenter {

  private final StartRecordFragment fragment;

  public StartRecordPresenter(StartRecordFragment fragment) {
    this.fragment = fragment;
  }

  public void switchLianmai(final Context context, final AgreeCheck agreeCheck) {
    String token = TokenDataPreferences.getInstance().getXy_token();
    String time = TokenDataPreferences.getInstance().getXy_time();
    Api.getService(DsApi.class)
        .requestSwitchLianmai(GuidUtil.getGuid(context), time, token)
        .startSub(new XYObserver<StartLianmai.StreamType>() {

          // Codes 200 and 201 show a re-login toast; 801 posts a RefreshTokenEvent and then falls
          // through to toast the server message, as every other code does. The fragment is not
          // called on API errors.
          @Override public void onApiError(int statusCode, String errorMsg, String data) {
            switch (statusCode) {
              case 200:
              case 201:
                ToastUtil.show(context, "账号异常，请重新登录");
                break;
              case 801:
                XYEventBus.getEventBus().post(new RefreshTokenEvent());
              default:
                ToastUtil.show(context, errorMsg);
                break;
            }
          }

          @Override public void onSuccess(StartLianmai.StreamType bean) {
            // Only stream type 1 allows lianmai.
            boolean canLianmai = bean.type == 1;
            fragment.handlePkAgreeCheck(canLianmai, agreeCheck);
          }

          @Override public void onFailure(Throwable e) {
            // A network failure lets the fragment proceed as if lianmai were allowed.
            fragment.handlePkAgreeCheck(true, agreeCheck);
          }
        });
  }
}
