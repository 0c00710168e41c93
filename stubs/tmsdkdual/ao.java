/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: the log. */
package tmsdkdual;

import android.util.Log;

public class ao {
    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }
}
