/*
 * Declares a single no-argument callback named onRefresh.
 */
package tv.panda.live.panda.welfare.callback;

public interface WelfareRefreshListener {

    void onRefresh();
}
