/*
 * Pairs an xid with a visibility flag; checkRoom returns false for a null or empty argument, else
 * exact equality, so a stored null never matches.
 */
package tv.panda.xingyan.xingyan_glue.eventbus;

import android.text.TextUtils;

public class ScoreRankDialogVisibleEvent {

    private boolean isVisible;
    private String xid;

    public ScoreRankDialogVisibleEvent(String xid,boolean isVisible){
        this.isVisible = isVisible;
        this.xid = xid;
    }

    public boolean checkRoom(String otherXid){
        return TextUtils.isEmpty(otherXid) ? false : otherXid.equals(xid);
    }

    public boolean isVisible(){
        return isVisible;
    }
}
