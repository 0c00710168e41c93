/*
 * Carries either a message string or an int resource id, depending on which constructor built it.
 */
package tv.panda.hudong.library.eventbus;

public class CommonTopNoticeEvent {

    public String mMessage;
    public int mMessageResId;

    public CommonTopNoticeEvent(String message) {
        this.mMessage = message;
    }

    /**
     * Leaves mMessage null. The string constructor in turn leaves mMessageResId at its default of
     * 0.
     */
    public CommonTopNoticeEvent(int resId) {
        this.mMessageResId = resId;
    }
}
