/*
 * Holds one Luckpack entry plus two ints, index and count. It has no setters, so all three are
 * fixed at construction, and index is not checked against count.
 */
package tv.panda.hudong.library.eventbus;

import tv.panda.hudong.library.bean.RoomTempStatusInfo;

public class LuckpackEvent {
    private RoomTempStatusInfo.Luckpack luckpack;
    private int index;
    private int count;

    public LuckpackEvent(RoomTempStatusInfo.Luckpack luckpack, int index, int count) {
        this.luckpack = luckpack;
        this.index = index;
        this.count = count;
    }

    public RoomTempStatusInfo.Luckpack getLuckpack() {
        return luckpack;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }
}
