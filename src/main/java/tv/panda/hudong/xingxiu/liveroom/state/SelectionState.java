/*
 * Holds a single public, mutable selected flag set at construction.
 */
package tv.panda.hudong.xingxiu.liveroom.state;

public class SelectionState {
    public boolean selected;

    public SelectionState(boolean selected) {
        this.selected = selected;
    }
}
