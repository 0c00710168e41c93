/*
 * Holds a single public, mutable locked flag set at construction.
 */
package tv.panda.hudong.xingxiu.liveroom.state;

public class LockState {
    public boolean locked;

    public LockState(boolean locked) {
        this.locked = locked;
    }

}
