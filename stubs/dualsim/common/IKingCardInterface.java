/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry): the King Card checks the app calls. */
package dualsim.common;

public interface IKingCardInterface {
    OrderCheckResult checkOrderAutoSyn();
}
