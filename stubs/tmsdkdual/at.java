/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: the configured channel (u). */
package tmsdkdual;

import pelmelix.common.TMDUALSDKContext;

public class at {
    private static final at INSTANCE = new at();

    public static at a() {
        return INSTANCE;
    }

    public String u() {
        return TMDUALSDKContext.getStrFromEnvMap("channel");
    }
}
