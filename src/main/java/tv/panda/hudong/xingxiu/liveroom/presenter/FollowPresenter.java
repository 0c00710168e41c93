/*
 * Checks and sets whether the user follows a host, and reports the result to a
 * FollowStatusCallback. checkFollow asks XingYanApi for the follow state and turns the answer into
 * a boolean. follow first checks login through the app's PlayerService, then sends the follow
 * request with the stored token and maps each API error code to a login, token-refresh,
 * phone-binding or toast reaction. Both paths update the view only when it is non-null.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.Context;
import android.text.TextUtils;

import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.FollowStatusCallback;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class FollowPresenter {
    private FollowStatusCallback view;

    public FollowPresenter(FollowStatusCallback view) {
        this.view = view;
    }

    public void checkFollow(String hostId) {
        XingYanApi xingYanRestApi = Api.getService(XingYanApi.class);
        xingYanRestApi.requestFollowCheck(hostId).startSub(new XYObserver() {
            @Override
            public void onSuccess(Object response) {
                onFollowChecked((String) response);
            }

            // Only the exact string "1" counts as followed. Null, empty or any other value, e.g.
            // "0", gives false.
            public void onFollowChecked(String result) {
                boolean followed = false;
                if (!TextUtils.isEmpty(result)) {
                    if (result.equals("1")) {
                        followed = true;
                    } else {
                        followed = false;
                    }
                }

                if (view != null) {
                    view.setFollowStatus(followed);
                }
            }
        });
    }

    /**
     * The application context must be an AppServices, or the cast throws ClassCastException. A
     * logged-out user is sent to login and no request is made.
     */
    public void follow(final Context context, String hostId) {
        PlayerService accountService = ((AppServices) context.getApplicationContext()).getAccountService();
        if (accountService.isLoggedIn()) {
            String xytime = TokenDataPreferences.getInstance().getXy_time();
            String xytoken = TokenDataPreferences.getInstance().getXy_token();

            XingYanApi xingYanApi = Api.getService(XingYanApi.class);
            xingYanApi.requestFollow(hostId, xytime, xytoken).startSub(new XYObserver() {
                @Override
                public void onSuccess(Object response) {
                    onFollowSuccess((String) response);
                }

                void onFollowSuccess(String result) {
                    ToastUtil.show(context, "订阅成功");

                    if (view != null) {
                        view.setFollowStatus(true);
                    }
                }

                @Override
                public void onApiError(int code, String msg, String content) {
                    // Code 200 logs the user out and opens login again. 801 posts a
                    // RefreshTokenEvent. 210 posts a BindPhoneDialogShowEvent with the
                    // follow-specific prompt string. Any other code shows the server msg, or a
                    // generic failure text when msg is empty. The view's follow status is not
                    // changed in any of these cases.
                    if (code == 200) {
                        accountService.logout();
                        accountService.login(context);
                        ToastUtil.show(context, "请重新登录");
                    } else if (code == 801) {
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                    } else if (code == 210) {
                        XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.xx_dialog_bind_phone_followed_dialog));
                    } else {
                        ToastUtil.show(context, TextUtils.isEmpty(msg) ? "订阅失败" : msg);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // A transport failure shows the same generic failure text and also leaves the
                    // follow status unchanged.
                    ToastUtil.show(context, "订阅失败");
                }
            });
        } else {
            accountService.login(context);
        }
    }
}
