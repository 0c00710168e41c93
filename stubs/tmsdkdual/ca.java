/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: opens a named preference store. */
package tmsdkdual;

import android.content.Context;

public class ca {
    public static ci a(Context context, String name) {
        return new ci(context, name);
    }
}
