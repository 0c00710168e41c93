/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry): result of an order check. */
package dualsim.common;

public interface CheckOrderCallback {
    void onFinish(OrderCheckResult result);
}
