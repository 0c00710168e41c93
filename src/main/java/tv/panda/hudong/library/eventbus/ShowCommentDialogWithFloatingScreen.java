/*
 * Carries only a room id, as a public field.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 描述：打开评论窗口,同时显示评论屏蔽悬浮窗
 */

public class ShowCommentDialogWithFloatingScreen {
    public String xid;
    public ShowCommentDialogWithFloatingScreen(String xid) {
        this.xid = xid;
    }
}
