/*
 * Mutable boolean holder whose visible field can be changed after construction.
 */
package tv.panda.live.panda.screenrecord.holder;

/**
 * description 是否可显示
 */

public class VisibilityFlag {
    public boolean visible = true;

    public VisibilityFlag(boolean visible) {
        this.visible = visible;
    }
}
