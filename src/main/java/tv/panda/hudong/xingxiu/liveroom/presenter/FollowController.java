/*
 * Queries, creates and removes a follow relation with a host through XingYanApi, and reports
 * results through the event bus, toasts and an optional FollowStatusView. The status check needs
 * no login. Follow and unfollow first require a logged-in account and otherwise start login
 * instead of calling the server. Each follow or unfollow request reads xy_time and xy_token from
 * TokenDataPreferences at call time, and the callbacks map server error codes to re-login, token
 * refresh, bind-phone or message handling.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.Context;
import android.text.TextUtils;

import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.state.ToggleState;
import tv.panda.hudong.xingxiu.liveroom.view.FollowStatusView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 关注控制器,处理查询关注状态、请求关注、取消关注的请求逻辑
 * 将请求结果通过事件总线或者V层来进行状态更新以及页面刷新
 */

public class FollowController {
    /**
     * May be null; every use is guarded.
     */
    private FollowStatusView followView;

    public FollowController(FollowStatusView followView) {
        this.followView = followView;
    }

    public void checkFollowStatus(final String userId) {
        Api.getService(XingYanApi.class).requestFollowCheck(userId).startSub(new XYObserver() {
            @Override
            public void onSuccess(Object data) {
                handleFollowCheck((String) data);
            }

            public void handleFollowCheck(String data) {
                boolean isFollowed = false;
                // Only the exact string "1" counts as followed; null, empty, "0" or any other text
                // yields false.
                if (!TextUtils.isEmpty(data) && data.equals("1")) {
                    isFollowed = true;
                }
                ToggleState followEvent = new ToggleState(isFollowed);
                // The state is posted on the bus even when no view is attached, so other listeners
                // still see it.
                XYEventBus.getEventBus().post(followEvent);
                if (followView != null)
                    followView.setFollowStatus(isFollowed);
            }
        });
    }

    public void follow(final Context context, final String roomId, final String userId) {
        AppServices app = (AppServices) context.getApplicationContext();
        final PlayerService playerService = app.getAccountService();
        if (playerService.isLoggedIn()) {
            String xy_time = TokenDataPreferences.getInstance().getXy_time();
            String xy_token = TokenDataPreferences.getInstance().getXy_token();

            // An account without a bound phone gets the bind-phone dialog event, and no follow
            // request is sent.
            if (RoomInfoHelper.isUnBindPhone()) {
                XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
            } else {
                XingYanApi xingYanApi = Api.getService(XingYanApi.class);
                xingYanApi.requestFollow(userId, xy_time, xy_token).startSub(new XYObserver() {
                    @Override
                    public void onApiError(int code, String msg, Object data) {
                        // The cast to String selects the String overload below; without it this
                        // call would resolve to itself and recurse.
                        onApiError(code, msg, (String) data);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleFollowSuccess((String) data);
                    }

                    public void handleFollowSuccess(String data) {
                        ToastUtil.show(context, "订阅成功");
                        // The last argument is 1 here and 0 in the unfollow event, letting
                        // subscribers tell the two apart.
                        FollowHostEvent event = new FollowHostEvent(roomId, userId, 1);
                        XYEventBus.getEventBus().post(event);
                    }

                    @Override
                    public void onApiError(int code, String msg, String data) {
                        // Code 200 ends the session: logout, then login is started and a re-login
                        // toast is shown.
                        if (code == 200) {
                            playerService.logout();
                            playerService.login(context);
                            ToastUtil.show(context, "请重新登录");
                        } else if (code == 801) {
                            // 801 only posts RefreshTokenEvent; no toast is shown and the request
                            // is not retried here.
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        } else if (code == 210) {
                            XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.xx_dialog_bind_phone_followed_dialog));
                        } else {
                            // Falls back to the generic failure text when the server message is
                            // null or empty.
                            if (TextUtils.isEmpty(msg)) {
                                msg = "订阅失败";
                            }
                            ToastUtil.show(context, msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Transport-level failures show the fixed failure text whatever the cause.
                        ToastUtil.show(context, "订阅失败");
                    }
                });
            }
        } else {
            // Not logged in: only login is started, and this call sends no follow request.
            playerService.login(context);
        }
    }

    /**
     * Mirrors follow, but has no unbound-phone check before the request and no 210 branch in its
     * error handling.
     */
    public void unfollow(final Context context, final String roomId, final String userId) {
        AppServices app = (AppServices) context.getApplicationContext();
        final PlayerService playerService = app.getAccountService();
        if (playerService.isLoggedIn()) {
            String xy_time = TokenDataPreferences.getInstance().getXy_time();
            String xy_token = TokenDataPreferences.getInstance().getXy_token();

            XingYanApi xingYanApi = Api.getService(XingYanApi.class);
            xingYanApi.requestUnfollow(userId, xy_time, xy_token).startSub(new XYObserver() {
                @Override
                public void onApiError(int code, String msg, Object data) {
                    // Same cast-to-String dispatch as in follow.
                    onApiError(code, msg, (String) data);
                }

                @Override
                public void onSuccess(Object data) {
                    handleUnfollowSuccess((String) data);
                }

                public void handleUnfollowSuccess(String data) {
                    ToastUtil.show(context, "取消订阅成功");
                    FollowHostEvent event = new FollowHostEvent(roomId, userId, 0);
                    XYEventBus.getEventBus().post(event);
                }

                @Override
                public void onApiError(int code, String msg, String data) {
                    if (code == 200) {
                        playerService.logout();
                        playerService.login(context);
                        ToastUtil.show(context, "请重新登录");
                    } else if (code == 801) {
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                    } else {
                        if (TextUtils.isEmpty(msg)) {
                            msg = "取消订阅失败";
                        }
                        ToastUtil.show(context, msg);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    ToastUtil.show(context, "取消订阅失败");
                }
            });
        } else {
            // Same login-only path as in follow.
            playerService.login(context);
        }
    }
}
