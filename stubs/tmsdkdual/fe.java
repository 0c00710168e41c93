/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: the phone number fetch; the number cannot be read here (error -1). */
package tmsdkdual;

import dualsim.common.PhoneGetResult;
import dualsim.common.PhoneNumberCallback;

public class fe {
    public PhoneGetResult a(boolean forH5) {
        return new PhoneGetResult(null, -1);
    }

    public void a(PhoneNumberCallback callback) {
        if (callback != null) {
            callback.onFinish(a(false));
        }
    }
}
