/*
 * Wraps a single Luckpack entry, set once in the constructor and read through getLuckpack; unlike
 * LuckpackEvent it has no index or count.
 */
package tv.panda.hudong.library.eventbus;

import tv.panda.hudong.library.bean.RoomTempStatusInfo;

public class NewLuckpackEvent {
    private RoomTempStatusInfo.Luckpack luckpack;
    public NewLuckpackEvent(RoomTempStatusInfo.Luckpack luckpack) {
        this.luckpack = luckpack;
    }

    public RoomTempStatusInfo.Luckpack getLuckpack() {
        return luckpack;
    }
}
