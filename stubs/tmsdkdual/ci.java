/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: a named preference store. */
package tmsdkdual;

import android.content.Context;
import android.content.SharedPreferences;

public class ci {
    private final SharedPreferences prefs;

    ci(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
