/* Stand-in for the Tencent TMS dual-SIM / King Card SDK (not served by any registry): the King Card entry; the SDK's own DualSimManager answers. */
package dualsim.common;

public class KingCardManager {
    public static IKingCardInterface getInstance() {
        return DualSimManager.getSinglgInstance();
    }
}
