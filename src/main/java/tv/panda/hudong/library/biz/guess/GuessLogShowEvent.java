/*
 * Event carrying one flag, isShowLog, fixed at construction.
 */
package tv.panda.hudong.library.biz.guess;

public class GuessLogShowEvent {
    public boolean isShowLog;

    public GuessLogShowEvent(boolean isShowLog) {
        this.isShowLog = isShowLog;
    }

}
