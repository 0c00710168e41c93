/*
 * Implements CaptchaView so that an AuthCode reported through onAuthCodeResult goes to
 * LiveRoomPresenter.showAuthCode, together with the context, room, user and session captured by
 * create.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.Context;

import tv.panda.hudong.library.bean.AuthCode;
import tv.panda.hudong.library.view.CaptchaView;

/**
 * 标记 CaptchaView result回调监听器
 */
final class CaptchaResultCallback implements CaptchaView {

    private final LiveRoomPresenter presenter;
    private final Context context;
    private final String roomId;
    private final String sessionId;
    private final String userId;

    private CaptchaResultCallback(LiveRoomPresenter presenter, Context context, String roomId, String userId, String sessionId) {
        this.presenter = presenter;
        this.context = context;
        this.roomId = roomId;
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public static CaptchaView create(LiveRoomPresenter presenter, Context context, String roomId, String userId, String sessionId) {
        return new CaptchaResultCallback(presenter, context, roomId, userId, sessionId);
    }

    @Override
    public void onAuthCodeResult(AuthCode authCode) {
        // authCode is forwarded without a check, so a null result reaches showAuthCode unchanged.
        presenter.showAuthCode(context, roomId, userId, sessionId, authCode);
    }
}
