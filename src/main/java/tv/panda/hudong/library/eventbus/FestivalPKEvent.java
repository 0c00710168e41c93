/*
 * Carries cmd, xid, message body and an int type. The constants for type are TYPE_START 995,
 * TYPE_RUN 996 and TYPE_END 997.
 */
package tv.panda.hudong.library.eventbus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FestivalPKEvent {

    public static final int TYPE_END = 997;
    public static final int TYPE_RUN = 996;
    public static final int TYPE_START = 995;

    public int cmd;
    public String xid;
    public String msgBody;
    public int type;

    public FestivalPKEvent(int cmd, String xid, String msgBody, int type) {
        this.cmd = cmd;
        this.xid = xid;
        this.msgBody = msgBody;
        this.type = type;
    }

    /**
     * Has SOURCE retention, so the compiler discards it. The constructor's type parameter carries
     * no annotation, so nothing limits type to the three constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PkType {}
}
