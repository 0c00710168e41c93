/*
 * Stand-in for DanmakuFlameMaster's model.IDanmakus: a set of danmaku ordered by time.
 */
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    boolean isEmpty();

    void clear();

    /** A copy of the items, in time order. */
    List<BaseDanmaku> items();
}
