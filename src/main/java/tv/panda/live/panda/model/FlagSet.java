/*
 * Mutable group of three booleans that the constructors fill from left to right, with any flag not
 * passed starting false. Example: new FlagSet(true) gives selected true and both enabled and
 * visible false.
 */
package tv.panda.live.panda.model;

public class FlagSet {

    public boolean selected;
    public boolean enabled;
    public boolean visible;

    public FlagSet(boolean selected) {

        this.selected = selected;
        this.enabled = false;
        this.visible = false;
    }

    public FlagSet(boolean selected, boolean enabled) {

        this.selected = selected;
        this.enabled = enabled;
        this.visible = false;
    }

    public FlagSet(boolean selected, boolean enabled, boolean visible) {

        this.selected = selected;
        this.enabled = enabled;
        this.visible = visible;
    }
}
