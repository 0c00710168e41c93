/*
 * Carries one int msgId. The -1 initializer is always overwritten, because the only constructor
 * assigns the field.
 */
package tv.panda.hudong.library.eventbus;

public class BindPhoneDialogShowEvent {

    public int msgId = -1;

    public BindPhoneDialogShowEvent(int msgId) {
        this.msgId = msgId;
    }
}
