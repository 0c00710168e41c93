/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry): result of a phone number fetch. */
package dualsim.common;

public interface PhoneNumberCallback {
    void onFinish(PhoneGetResult result);
}
