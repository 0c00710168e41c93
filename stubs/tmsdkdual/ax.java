/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: the cloud configuration. There is no cloud here: no bundle for any id. */
package tmsdkdual;

import android.os.Bundle;

public class ax {
    private static final ax INSTANCE = new ax();

    public static ax c() {
        return INSTANCE;
    }

    public Bundle a(int id, boolean refresh) {
        return null;
    }
}
