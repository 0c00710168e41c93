/*
 * Stateless marker event; only the class carries meaning.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 总积分弹框隐藏
 *
 */
public class TotalScoreDismissEvent {
    public TotalScoreDismissEvent() {
    }
}
