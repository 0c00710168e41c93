/*
 * Carries a row's position and ShareInfo from bind time. On a long press it hands the pressed
 * view, the position and the item's url to the adapter's long-click listener, which is read when
 * the press happens.
 */
package tv.panda.live.panda.qq.list;

import android.view.View;

import tv.panda.live.biz.bean.share.ShareInfo;

final class GroupLongClickListener implements View.OnLongClickListener {
    private final QQGroupListAdapter adapter;
    private final int position;
    private final ShareInfo group;

    private GroupLongClickListener(QQGroupListAdapter adapter, int position, ShareInfo group) {
        this.adapter = adapter;
        this.position = position;
        this.group = group;
    }

    public static View.OnLongClickListener create(QQGroupListAdapter adapter, int position, ShareInfo group) {
        return new GroupLongClickListener(adapter, position, group);
    }

    @Override
    public boolean onLongClick(View view) {
        if (adapter.longClickListener != null) {
            adapter.longClickListener.onItemLongClick(view, position, group.url);
        }
        // Returning false leaves the long press unconsumed, as the platform defines for this
        // callback.
        return false;
    }
}
