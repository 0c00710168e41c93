/*
 * Stand-in for DanmakuFlameMaster's model.DanmakuTimer: the engine's clock, in ms since start.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    public long currMillisecond;

    public long update(long curr) {
        long last = currMillisecond;
        currMillisecond = curr;
        return curr - last;
    }
}
