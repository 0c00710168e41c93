/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry): whether the SIM is a King Card, with the check's error code (0 when it was answered). */
package dualsim.common;

public class OrderCheckResult {
    public boolean isKingCard;
    public int errCode;

    public OrderCheckResult(boolean isKingCard, int errCode) {
        this.isKingCard = isKingCard;
        this.errCode = errCode;
    }

    public boolean isKingCard() {
        return isKingCard;
    }
}
