/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: whether the cloud adapter fetch succeeded after start-up (never, here). */
package tmsdkdual;

public class az {
    public static boolean a = false;
}
