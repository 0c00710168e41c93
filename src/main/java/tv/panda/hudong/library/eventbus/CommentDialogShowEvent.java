/*
 * Carries only the xid given to its constructor, in a public mutable field.
 */
package tv.panda.hudong.library.eventbus;

public class CommentDialogShowEvent {

    public String xid;

    public CommentDialogShowEvent(String xid) {
        this.xid = xid;
    }
}
