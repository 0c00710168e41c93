/*
 * Pairs an xid with a show flag in public fields that the constructor sets.
 */
package tv.panda.hudong.library.eventbus;

public class ChangeGiftChooseDialogShowEvent {

    public String mXid;
    public boolean mShow;

    public ChangeGiftChooseDialogShowEvent(String xid, boolean show) {
        this.mXid = xid;
        this.mShow = show;
    }

}
