/*
 * Carries a notice either as text or as a resource id. Each constructor sets only one of them, so
 * the other stays null or 0 and callers must check which is set.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class CommonTopNoticeEvent {
    public String mMessage;
    public int mMessageResId;

    public CommonTopNoticeEvent(String message) {
        this.mMessage = message;
    }

    public CommonTopNoticeEvent(int messageResId) {
        this.mMessageResId = messageResId;
    }
}
