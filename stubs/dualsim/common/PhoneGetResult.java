/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry): the phone number of the SIM, or null when none could be read. */
package dualsim.common;

public class PhoneGetResult {
    private final String phoneNumber;
    public final int errCode;

    public PhoneGetResult(String phoneNumber, int errCode) {
        this.phoneNumber = phoneNumber;
        this.errCode = errCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
