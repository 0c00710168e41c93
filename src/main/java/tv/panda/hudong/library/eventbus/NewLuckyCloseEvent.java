/*
 * Carries one public int, mQueue, set at construction.
 */
package tv.panda.hudong.library.eventbus;

/**
 * 用来关闭有奖即停
 *
 */
public class NewLuckyCloseEvent {
    public int mQueue;

    public NewLuckyCloseEvent(int mQueue) {
        this.mQueue = mQueue;
    }

}
