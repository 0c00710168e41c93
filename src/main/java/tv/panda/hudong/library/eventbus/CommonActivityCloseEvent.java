/*
 * Wraps one boolean that is read through isClose() and is fixed once constructed, since there is
 * no setter.
 */
package tv.panda.hudong.library.eventbus;

public class CommonActivityCloseEvent {
    private boolean isClose;

    public CommonActivityCloseEvent(boolean isClose) {
        this.isClose =isClose;
    }

    public boolean isClose() {
        return isClose;
    }
}
