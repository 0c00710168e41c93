/*
 * Adapts the auth-code dialog's submit callback to the presenter: the private constructor is
 * reached only through the static factory, which binds a presenter and an xid. Each submission
 * forwards that xid, with the submitted AuthCode and string, to requestReceiveWithCode.
 */
package tv.panda.hudong.xingxiu.liveroom.bamboo;

import tv.panda.hudong.library.bean.AuthCode;
import tv.panda.hudong.xingxiu.liveroom.authcode.AuthCodeDialog;

final class AuthCodeResultListener implements AuthCodeDialog.AuthCodeSubmitListener {
    private final BambooPresenter presenter;
    private final String xid;

    private AuthCodeResultListener(BambooPresenter bambooPresenter, String str) {
        this.presenter = bambooPresenter;
        this.xid = str;
    }

    public static AuthCodeDialog.AuthCodeSubmitListener create(BambooPresenter bambooPresenter, String str) {
        return new AuthCodeResultListener(bambooPresenter, str);
    }

    @Override
    public void onAuthCodeSubmit(AuthCode authCode, String str) {
        this.presenter.requestReceiveWithCode(this.xid, authCode, str);
    }
}
