/*
 * Checks and sets whether the user follows a host during playback and reflects the result on a
 * PlaybackStateView. checkFollow turns the server's string into setRefreshing(true or false).
 * follow sends the request with the stored token when the user is logged in. On success it marks
 * the view and posts a FollowHostEvent and a top notice. Error statuses from follow each lead to a
 * different account or event action.
 */
package tv.panda.hudong.xingyan.playback.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.CommonTopNoticeEvent;
import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.net.api.XingyanApi;
import tv.panda.hudong.xingyan.playback.view.PlaybackStateView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * @description 回放关注逻辑处理
 */
public class FollowPresenter {

    /**
     * Soft reference; each callback checks both the reference and get(), so a released view is
     * skipped.
     */
    private SoftReference<PlaybackStateView> view;

    public void setView(PlaybackStateView view) {
        this.view = new SoftReference<>(view);
    }

    /**
     * 请求关注状态
     */
    public void checkFollow(String xid) {
        Api.getService(XingyanApi.class).requestFollowCheck(xid)
                .startSub(new XYObserver<String>() {
                    @Override
                    public void onSuccess(String stringModel) {
                        handleFollowCheck(stringModel);
                    }
                });
    }

    private void handleFollowCheck(String data) {
        if (view != null && view.get() != null) {
            PlaybackStateView stateView = view.get();
            // Only the exact string "1" gives setRefreshing(true); null, empty or any other text
            // gives false.
            if (!TextUtils.isEmpty(data) && data.equals("1")) {
                stateView.setRefreshing(true);
            } else {
                stateView.setRefreshing(false);
            }
        }
    }

    /**
     * 关注
     *
     * @param context  context
     * @param rid      直播间的rid
     * @param xid      主播xid
     * @param nickName 主播昵称
     */
    public void follow(Context context, final String rid, final String xid, final String nickName) {
        final Context appContext = context.getApplicationContext();
        // The application object has to implement AppServices, otherwise this cast throws
        // ClassCastException before any request is made.
        final PlayerService accountService = ((AppServices) appContext)
                .getAccountService();
        String xyTime = "";
        String xyToken = "";
        boolean isLogin = accountService.isLogin();
        // When logged out the request is still sent, with empty time and token strings.
        if (isLogin) {
            xyTime = TokenDataPreferences.getInstance().getXy_time();
            xyToken = TokenDataPreferences.getInstance().getXy_token();
        }
        Api.getService(XingyanApi.class).requestFollow(xid, xyTime, xyToken)
                .startSub(new XYObserver<String>() {
                    @Override
                    public void onSuccess(String stringModel) {
                        handleFollowResult(appContext, rid, xid, nickName);
                    }

                    @Override
                    public void onApiError(int status, String message, String stringModel) {
                        // Status 200 logs the user out and opens login; 801 asks for a token
                        // refresh through the event bus; 210 posts the bind-phone dialog event and
                        // shows the empty state.
                        if (status == 200) {
                            accountService.logout();
                            accountService.login(appContext);
                            ToastUtil.show(appContext, "请重新登录");
                        } else if (status == 801) {
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        } else if (status == 210) {
                            XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
                            if (view != null && view.get() != null) {
                                PlaybackStateView stateView = view.get();
                                stateView.showEmpty();
                            }
                        } else {
                            // Any other status shows the server message, or a default failure text
                            // when the message is empty.
                            if (TextUtils.isEmpty(message)) {
                                message = "关注失败";
                            }
                            ToastUtil.show(appContext, message);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtil.show(appContext, "关注失败");
                    }
                });
    }

    private void handleFollowResult(Context appContext, String rid, String xid, String nickName) {
        // With no live view nothing happens, so the FollowHostEvent and the notice are not posted
        // either.
        if (view != null && view.get() != null) {
            PlaybackStateView stateView = view.get();
            stateView.setRefreshing(true);
            //通知同步关注状态
            XYEventBus.getEventBus().post(new FollowHostEvent(rid, xid, 1));
            // The host nickname is formatted into the followed-hint string, which the notice event
            // then carries.
            String hint = String.format(appContext.getString(R.string.xyplaybck_anchor_followed_hint), nickName);
            XYEventBus.getEventBus().post(new CommonTopNoticeEvent(hint));
        }
    }

}
