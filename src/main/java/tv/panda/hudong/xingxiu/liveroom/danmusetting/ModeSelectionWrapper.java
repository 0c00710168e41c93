/*
 * Carries a single ModeSelection set once in the constructor and only read afterwards.
 */
package tv.panda.hudong.xingxiu.liveroom.danmusetting;

public class ModeSelectionWrapper {
    private ModeSelection selection;

    public ModeSelectionWrapper(ModeSelection selection) {
        this.selection = selection;
    }

    public ModeSelection getSelection() {
        return selection;
    }
}
