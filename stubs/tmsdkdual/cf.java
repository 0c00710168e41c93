/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: reports a solution result to the cloud; there is no cloud here. */
package tmsdkdual;

import android.os.Bundle;

public class cf {
    public static void a(Bundle bundle, int errorCode, String[] messages) {
    }
}
