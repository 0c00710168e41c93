/* Stand-in for the China Unicom one-click login SDK (a sign-in service; not served by any registry): the login result, a JSON text with resultCode (0 success) and resultMsg. */
package com.unicom.xiaowo.login;

public interface ResultListener {
    void onResult(String result);
}
