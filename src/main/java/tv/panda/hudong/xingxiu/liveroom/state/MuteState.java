/*
 * Holds a single public, mutable muted flag set at construction.
 */
package tv.panda.hudong.xingxiu.liveroom.state;

public class MuteState {
    public boolean muted;

    public MuteState(boolean muted) {
        this.muted = muted;
    }
}
