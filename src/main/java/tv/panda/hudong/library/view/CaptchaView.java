/*
 * Receives the AuthCode result of a captcha request through one callback.
 */
package tv.panda.hudong.library.view;

import tv.panda.hudong.library.bean.AuthCode;

public interface CaptchaView {
    void onAuthCodeResult(AuthCode captchaRet);
}
