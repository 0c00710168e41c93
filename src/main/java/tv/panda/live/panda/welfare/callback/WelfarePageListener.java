/*
 * Declares one callback that receives an integer item when a page changes.
 */
package tv.panda.live.panda.welfare.callback;

public interface WelfarePageListener {

    void onPageChanged(int item);
}
