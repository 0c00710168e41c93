/*
 * Login result event: err equals LOGIN_OK (0) on success, otherwise another code, plus a message.
 */
package tv.panda.videoliveplatform.event;

public class LoginEvent {
    public static final int LOGIN_OK = 0;
    public int err;
    public String msg;

    public LoginEvent(int err, String msg) {
        this.err = err;
        this.msg = msg;
    }
}
