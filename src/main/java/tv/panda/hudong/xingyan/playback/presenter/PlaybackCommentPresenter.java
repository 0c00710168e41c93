/*
 * Sends playback comments to the server as either a normal message or a paid message, each through
 * a PlaybackCommentApi call that an XYObserver subscribes to. attach must run first, because the
 * callbacks read the stored context, view and account service. A successful send posts an event
 * carrying the message version to the shared XYEventBus: TextBox for normal messages and
 * TextHolder for paid ones. A paid send also parses the returned number and passes it to the view.
 * Error codes lead to a forced re-login, a token-refresh event, limit and block callbacks, or a
 * toast.
 */
package tv.panda.hudong.xingyan.playback.presenter;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.net_old.RoomUrlConst;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.playback.api.PlaybackCommentApi;
import tv.panda.hudong.xingyan.playback.entity.TextBox;
import tv.panda.hudong.xingyan.playback.entity.TextHolder;
import tv.panda.hudong.xingyan.playback.view.PlaybackCommentView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class PlaybackCommentPresenter {
    private Context context;
    private PlaybackCommentView view;

    private final String tag = "PlaybackCommentPresent";
    /**
     * Taken from the application's AppServices in attach; the error callbacks check it for null
     * before they log out and log in again.
     */
    private PlayerService accountService;

    public PlaybackCommentPresenter() {

    }

    /**
     * The application context must be an AppServices, or the cast throws ClassCastException. The
     * context stored here is the one every callback later uses for toasts and login.
     */
    public void attach(Context context, PlaybackCommentView view) {
        this.context = context;
        this.view = view;
        this.accountService = ((AppServices) this.context.getApplicationContext()).getAccountService();
    }

    /**
     * The endpoint is fixed; url is sent only as a request field. The token fields are filled only
     * for a logged-in user, so a guest's request carries empty time and token strings.
     */
    public void sendNormalMessage2(AppServices appServices, String url, String roomId, String data, String version, String type, String index) {
        String xy_time = "";
        String xy_token = "";
        if (appServices.getAccountService().isLoggedIn()) {
            xy_time = TokenDataPreferences.getInstance().getXy_time();
            xy_token = TokenDataPreferences.getInstance().getXy_token();
        }
        Api.getService(PlaybackCommentApi.class).sendNormalMessage("https://bullet.live.example/video/chat", xy_time, xy_token, url, roomId, data, version, type, index)
            .startSub(new XYObserver<String>() {

                @Override
                public void onSuccess(String response) {
                    // Any non-empty body counts as success and is not parsed; an empty body
                    // produces no feedback at all.
                    if (!TextUtils.isEmpty(response)) {
                        XYEventBus.getEventBus().post(new TextBox(version));
                    }
                }

                @Override
                public void onApiError(int code, String message, String body) {
                    super.onApiError(code, message, body);
                    HDLogger.t(tag).d("api code %d,api response messg %s,api response body %s", code, message, body);
                    // A 200 that arrives as an API error is handled as an expired session: logout,
                    // then login with the attached context, then a toast asking the user to log in
                    // again.
                    if (code == 200) {
                        if (accountService != null) {
                            accountService.logout();
                            accountService.login(context);
                        }
                        ToastUtil.show(context, "请重新登录");
                    }
                    else if (code == 801) {
                        // The event leaves the actual token refresh to whichever subscriber
                        // handles RefreshTokenEvent; nothing here retries the send.
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                    }
                }
            });
    }


    /**
     * The context parameter is used only to build the send URL, while the callbacks toast and log
     * in through the context stored by attach.
     */
    public void sendPayMessage2(Context context, String roomId, String uid, String nickName, String content, String version) {
        String url = RoomUrlConst.getSendConMessage(((AppServices) context.getApplicationContext()));
        Api.getService(PlaybackCommentApi.class).sendPayMessage(url, "android", roomId, uid, nickName, content, version)
            .startSub(new XYObserver<String>() {
                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        ConMsg msg = new ConMsg();
                        try {
                            // getString throws JSONException when the body is not JSON or has no
                            // "number" key; the exception is caught, so number stays null and the
                            // failure toast below is shown. For example, {"number":"5"} shows "5".
                            JSONObject jsonObject = new JSONObject(response);
                            msg.setNumber(jsonObject.getString("number"));
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(msg.getNumber())) {
                            ToastUtil.show(PlaybackCommentPresenter.this.context, R.string.xy_sendmsg_send_con_msg_fail);
                        }
                        else {
                            XYEventBus.getEventBus().post(new TextHolder(version));
                            view.showCommentNumber(msg.getNumber());
                        }
                    }
                }

                @Override
                public void onApiError(int code, String message, String body) {
                    super.onApiError(code, message, body);
                    HDLogger.t(tag).d("api code %d,api response messg %s,api response body %s", code, message, body);

                    if (code == 200) {
                        if (accountService != null) {
                            accountService.logout();
                            accountService.login(PlaybackCommentPresenter.this.context);
                        }
                        ToastUtil.show(PlaybackCommentPresenter.this.context, "请重新登录");
                    }
                    else if (code == 801) {
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                    }
                    else if (code == 30001) {
                        view.onCommentLimited();
                        view.onCommentBlocked();
                    }
                    else if (code == 30003) {
                        // A 30003 is still handled like a sent message: the number is read from
                        // the error body, TextHolder is posted and the number is shown. If parsing
                        // fails, the view receives null.
                        ConMsg msg = new ConMsg();
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            msg.setNumber(jsonObject.getString("number"));
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                        XYEventBus.getEventBus().post(new TextHolder(version));
                        view.showCommentNumber(msg.number);
                    }
                    else if (code == 40001) {
                        ToastUtil.show(PlaybackCommentPresenter.this.context, R.string.xy_sendmsg_send_con_msg_fail_unknown);
                    }
                    else if (code == 0) {
                    }
                    else {
                        // For any other code, the toast shows the server's message, or the generic
                        // failure string when that message is empty.
                        String showMessage;
                        if (TextUtils.isEmpty(message)) {
                            showMessage = PlaybackCommentPresenter.this.context.getString(R.string.xy_sendmsg_send_con_msg_fail);
                        }
                        else {
                            showMessage = message;
                        }
                        ToastUtil.show(PlaybackCommentPresenter.this.context, showMessage);
                    }
                }
            });
    }

    /**
     * Holder for the "number" field parsed from a paid-message response or error body; it stays
     * null when parsing fails.
     */
    private class ConMsg {
        private String number;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        @Override
        public String toString() {
            return "ConMsg{" + "number='" + number + '\'' + '}';
        }
    }
}
