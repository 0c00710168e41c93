/*
 * Carries a single ModeSelection set once in the constructor.
 */
package tv.panda.hudong.xingxiu.liveroom.danmusetting;

public class ModeSelectionHolder {
    private ModeSelection selection;

    public ModeSelectionHolder(ModeSelection selection) {
        this.selection = selection;
    }

    public ModeSelection getSelection() {
        return selection;
    }
}
