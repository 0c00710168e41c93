/*
 * Wraps an enabled flag that is fixed at construction and read through isEnabled; no setter
 * exists.
 */
package tv.panda.hudong.xingxiu.liveroom.state;

public class ToggleState {
    private boolean enabled;

    public ToggleState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
