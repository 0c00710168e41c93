/*
 * Declares a pair of no-argument callbacks, one for show and one for hide.
 */
package tv.panda.live.panda.welfare.callback;

public interface WelfareStateListener {
    void onShow();

    void onHide();
}
