/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: the service registry: creates the service for a key (ex gives ey). */
package tmsdkdual;

public class dh {
    public static Object a(Class<?> key) {
        return key == ex.class ? new ey() : null;
    }
}
