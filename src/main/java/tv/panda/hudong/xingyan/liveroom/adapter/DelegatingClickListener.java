/*
 * Shared stateless click listener that hands every click to ChatMsgListAdapter.onViewClick, so one
 * instance can serve all views.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.view.View;

final class DelegatingClickListener implements View.OnClickListener {
    private static final DelegatingClickListener INSTANCE = new DelegatingClickListener();
    private DelegatingClickListener() {}
    public static View.OnClickListener getInstance() { return INSTANCE; }

    @Override public void onClick(View view) {
        ChatMsgListAdapter.onViewClick(view);
    }
}
