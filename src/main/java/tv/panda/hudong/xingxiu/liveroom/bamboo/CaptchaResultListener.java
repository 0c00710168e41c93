/*
 * Bridges a captcha result back to the presenter: the factory captures a presenter and an xid, and
 * each auth-code result is passed, with that xid, to showAuthCode.
 */
package tv.panda.hudong.xingxiu.liveroom.bamboo;

import tv.panda.hudong.library.bean.AuthCode;
import tv.panda.hudong.library.view.CaptchaView;

final class CaptchaResultListener implements CaptchaView {
    private final BambooPresenter presenter;
    private final String xid;

    private CaptchaResultListener(BambooPresenter bambooPresenter, String str) {
        this.presenter = bambooPresenter;
        this.xid = str;
    }

    public static CaptchaView create(BambooPresenter bambooPresenter, String str) {
        return new CaptchaResultListener(bambooPresenter, str);
    }

    @Override
    public void onAuthCodeResult(AuthCode authCode) {
        this.presenter.showAuthCode(this.xid, authCode);
    }
}
