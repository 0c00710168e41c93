/*
 * Stand-in for DanmakuFlameMaster's model.BaseDanmaku: one danmaku item, with the fields the code sets.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;

    private final int type;

    public long time;
    public CharSequence text;
    public int textColor = 0xFFFFFFFF;
    public float textSize = -1;
    public int padding;
    public byte priority;
    public boolean isLive;
    public boolean isGuest;
    public Object tag;
    public Object obj;
    public float paintWidth = -1;
    public float paintHeight = -1;
    public int requestFlags;
    public Duration duration;

    /** Set by the engine: the row the item was placed on, or -1; and whether it was reported shown. */
    public int line = -1;
    public boolean shown;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public boolean isMeasured() {
        return paintWidth >= 0 && paintHeight >= 0;
    }
}
