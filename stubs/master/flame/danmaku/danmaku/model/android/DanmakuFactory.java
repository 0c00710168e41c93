/*
 * Stand-in for DanmakuFlameMaster's model.android.DanmakuFactory: makes danmaku items of a type.
 */
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;

public class DanmakuFactory {
    public static final long DEFAULT_DURATION = 3800;

    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    public BaseDanmaku createDanmaku(int type) {
        return createDanmaku(type, context);
    }

    /** Null for a type the engine has no item for. */
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
            case BaseDanmaku.TYPE_SCROLL_LR:
            case BaseDanmaku.TYPE_FIX_BOTTOM:
            case BaseDanmaku.TYPE_FIX_TOP:
                BaseDanmaku danmaku = new BaseDanmaku(type);
                danmaku.setDuration(new Duration(DEFAULT_DURATION));
                return danmaku;
            default:
                return null;
        }
    }
}
