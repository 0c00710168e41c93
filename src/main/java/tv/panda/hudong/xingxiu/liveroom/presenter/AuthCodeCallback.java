/*
 * Bridges the manual captcha entry dialog back to LiveRoomPresenter. create captures the room,
 * user and session the captcha was raised for. When the user submits, onAuthCodeSubmit replays the
 * bamboo receive request through retryReceiveBamboo with the original AuthCode and the typed code.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.Context;

import tv.panda.hudong.library.bean.AuthCode;
import tv.panda.hudong.xingxiu.liveroom.authcode.AuthCodeDialog;

/**
 * 手动输入 验证码监听器
 */
final class AuthCodeCallback implements AuthCodeDialog.AuthCodeSubmitListener {

    private final LiveRoomPresenter presenter;
    private final Context context;
    private final String roomId;
    private final String sessionId;
    private final String userId;

    private AuthCodeCallback(LiveRoomPresenter presenter, Context context, String roomId, String userId, String sessionId) {
        this.presenter = presenter;
        this.context = context;
        this.roomId = roomId;
        this.userId = userId;
        this.sessionId = sessionId;
    }

    /**
     * Arguments come in the order roomId, userId, sessionId, which is the order retryReceiveBamboo
     * receives them, so callers must not swap the last two.
     */
    public static AuthCodeDialog.AuthCodeSubmitListener create(LiveRoomPresenter presenter, Context context, String roomId, String userId, String sessionId) {
        return new AuthCodeCallback(presenter, context, roomId, userId, sessionId);
    }

    @Override
    public void onAuthCodeSubmit(AuthCode authCode, String code) {
        presenter.retryReceiveBamboo(context, roomId, userId, sessionId, authCode, code);
    }
}
