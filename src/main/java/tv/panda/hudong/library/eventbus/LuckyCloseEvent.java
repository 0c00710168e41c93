/*
 * Carries one boolean, fixed at construction and read through isClose.
 */
package tv.panda.hudong.library.eventbus;

public class LuckyCloseEvent {
    private boolean isClose;

    public LuckyCloseEvent(boolean isClose) {
        this.isClose = isClose;
    }

    public boolean isClose() {
        return isClose;
    }
}
