/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: the King Card order check. This device has no King Card: every check answers "not a King Card" (error 0). */
package tmsdkdual;

import android.content.Context;

import dualsim.common.CheckOrderCallback;
import dualsim.common.OrderCheckResult;

public class fc {
    public static OrderCheckResult a(Context ctx, String code, String key) {
        return new OrderCheckResult(false, 0);
    }

    public static void a(Context ctx, String code, String key, CheckOrderCallback callback) {
        if (callback != null) {
            callback.onFinish(a(ctx, code, key));
        }
    }

    public static void a(Context ctx, String cardNumber, String code, String key, CheckOrderCallback callback) {
        a(ctx, code, key, callback);
    }
}
