/*
 * Requests a captcha for the logged-in user from CaptchaApi and passes the returned AuthCode to
 * the attached CaptchaView. The request carries the stored time and token, the user's rid, a
 * random number, and an MD5 digest built from those values. If no view is set when the response
 * arrives, the result is dropped.
 */
package tv.panda.hudong.library.presenter;

import java.util.Random;

import tv.panda.hudong.library.bean.AuthCode;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.CaptchaApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.view.CaptchaView;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;

public class CaptchaPresenter {
    private CaptchaView mView;

    public void setView(CaptchaView mView) {
        this.mView = mView;
    }

    public void getCaptchaCode(AppServices appServices) {
        String version = appServices.getAppMetaInfoService().getAppVersion();
        String plat = "android";
        int hostId = appServices.getAccountService().getLoginUserInfo().rid;
         // The value is in the range 0 to 999. The same value goes into the hashed string and into
         // the request, so both carry one number.
         int rnd = (new Random().nextInt(1000));
        // The digest covers the platform, version, rid and rnd in this fixed layout. Changing the
        // order or format of any part gives a different digest.
        String md5Token = Md5Utils.md5(String.format("__plat=%s&__version=%s&rid=%scaPtcHA.APi.XingyaN.PaNda.TVrn=%s", plat, version, hostId, rnd));
        // Time and token are read from preferences at call time, so each request uses whatever was
        // last stored.
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
         Api.getService(CaptchaApi.class).getCaptchaCode(time, token, hostId, rnd, md5Token)
                    .startSub(new XYObserver<AuthCode>() {
                        @Override
                        public void onSuccess(AuthCode authCode) {
                            // The view may never have been set, or may have been cleared by
                            // setView(null). In either case the result is ignored.
                            if (mView!=null){
                                mView.onAuthCodeResult(authCode);
                            }

                        }
                    });
    }

}
