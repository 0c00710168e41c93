/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: the order check for a given partner (test path); answers like fc. */
package tmsdkdual;

import dualsim.common.OrderCheckResult;

public class fb {
    public OrderCheckResult a(String code, boolean refresh, String key, String partnerId, String copyWriter) {
        return fc.a(null, code, key);
    }
}
