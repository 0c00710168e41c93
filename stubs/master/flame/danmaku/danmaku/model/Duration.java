/*
 * Stand-in for DanmakuFlameMaster's model.Duration: how long a danmaku stays on screen, in ms.
 */
package master.flame.danmaku.danmaku.model;

public class Duration {
    public long value;
    private float factor = 1.0F;

    public Duration(long initialDuration) {
        value = initialDuration;
    }

    public void setValue(long initialDuration) {
        value = initialDuration;
    }

    public void setFactor(float f) {
        factor = f;
    }

    /** The time on screen: the set value times the scroll speed factor. */
    public long getValue() {
        return (long) (value * factor);
    }
}
