/*
 * Carries only the xid given to its constructor, in a public mutable field.
 */
package tv.panda.hudong.library.eventbus;

public class CommentDialogDismissEvent {

    public String xid;

    public CommentDialogDismissEvent(String xid) {
        this.xid = xid;
    }
}
