/*
 * Immutable pair of a DanmuMode and its display label, both fixed at construction.
 */
package tv.panda.hudong.xingxiu.liveroom.danmusetting;

public class ModeSelection {
    private DanmuMode mode;
    private String label;

    public ModeSelection(DanmuMode mode, String label) {
        this.mode = mode;
        this.label = label;
    }

    public DanmuMode getMode() {
        return mode;
    }

    public String getLabel() {
        return label;
    }
}
