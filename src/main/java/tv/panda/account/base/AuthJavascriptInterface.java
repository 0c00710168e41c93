/*
 * Declares callbacks that page JavaScript can invoke for login and OAuth results.
 */
package tv.panda.account.base;

import android.webkit.JavascriptInterface;

public interface AuthJavascriptInterface {
    @JavascriptInterface
    String onLogin(String data);

    @JavascriptInterface
    void onOauthComplete(String platform, String data);

    @JavascriptInterface
    void onOauthErr(String platform, String message);
}
