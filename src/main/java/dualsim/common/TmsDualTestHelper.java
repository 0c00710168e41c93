/*
 * Singleton whose single method wraps an order check with explicit parameters in a Runnable. It
 * hands that Runnable, named "checkOrder4Test", to bx.g().a.
 */
package dualsim.common;

import android.content.Context;

import tmsdkdual.bx;
import tmsdkdual.fb;

public class TmsDualTestHelper {
    private static TmsDualTestHelper instance;

    private TmsDualTestHelper() {
    }

    public static TmsDualTestHelper getInstance() {
        if (instance == null) {
            synchronized (TmsDualTestHelper.class) {
                if (instance == null) {
                    instance = new TmsDualTestHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The result comes from fb with the given code, key, partnerId and copyWriter and a false
     * flag. The callback is optional and is called on whichever thread runs the task.
     */
    public void checkOrder4Test(final Context ctx, final String code, final String key, final String partnerId, final String copyWriter, final CheckOrderCallback callback) {
        bx.g().a(new Runnable() {
            public void run() {
                OrderCheckResult ocr = new fb().a(code, false, key, partnerId, copyWriter);
                if (callback != null) {
                    callback.onFinish(ocr);
                }
            }
        }, "checkOrder4Test");
    }
}
