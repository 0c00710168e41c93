/*
 * Wraps a visible flag that is fixed at construction and read through isVisible; no setter exists.
 */
package tv.panda.hudong.xingxiu.liveroom.state;

public class VisibilityState {
    private boolean visible;

    public VisibilityState(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }
}
