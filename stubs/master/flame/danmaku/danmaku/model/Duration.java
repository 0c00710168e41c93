/*
 * Stand-in for DanmakuFlameMaster's model.Duration: how long a danmaku stays on screen, in ms.
 */
package master.flame.danmaku.danmaku.model;

public class Duration {
    public long value;

    public Duration(long initialDuration) {
        value = initialDuration;
    }

    public void setValue(long initialDuration) {
        value = initialDuration;
    }
}
