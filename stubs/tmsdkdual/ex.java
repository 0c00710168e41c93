/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry); an obfuscated internal class of the SDK: the key of the system information service. */
package tmsdkdual;

public class ex {
}
