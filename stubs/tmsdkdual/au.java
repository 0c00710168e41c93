/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: the sign (Q) and time stamp (P) of the authorised page; none without a King Card. */
package tmsdkdual;

public class au {
    private static final au INSTANCE = new au();

    public static au a() {
        return INSTANCE;
    }

    public String Q() {
        return "";
    }

    public long P() {
        return System.currentTimeMillis() / 1000;
    }
}
