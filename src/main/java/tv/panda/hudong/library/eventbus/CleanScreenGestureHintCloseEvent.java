/*
 * Event carrying only an xid, which is set at construction and stays publicly mutable.
 */
package tv.panda.hudong.library.eventbus;

public class CleanScreenGestureHintCloseEvent {
    public String xid;

    public CleanScreenGestureHintCloseEvent(String xid) {
        this.xid = xid;
    }
}
