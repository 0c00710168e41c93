/*
 * Binds one row's position and ShareInfo at bind time and, on click, passes both to the adapter's
 * item click listener. It reads that listener only when the click happens, so a listener set after
 * binding still receives the event.
 */
package tv.panda.live.panda.qq.list;

import android.view.View;

import tv.panda.live.biz.bean.share.ShareInfo;

final class GroupClickListener implements View.OnClickListener {
    private final QQGroupListAdapter adapter;
    private final int position;
    private final ShareInfo group;

    private GroupClickListener(QQGroupListAdapter adapter, int position, ShareInfo group) {
        this.adapter = adapter;
        this.position = position;
        this.group = group;
    }

    public static View.OnClickListener create(QQGroupListAdapter adapter, int position, ShareInfo group) {
        return new GroupClickListener(adapter, position, group);
    }

    @Override
    public void onClick(View view) {
        // If the adapter has no click listener, the click does nothing.
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(position, group);
        }
    }
}
