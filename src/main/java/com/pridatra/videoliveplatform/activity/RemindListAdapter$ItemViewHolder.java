package com.pridatra.videoliveplatform.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Child views of one reminder row, kept as the row view's tag so a reused row skips findViewById.
 */
public final class RemindListAdapter$ItemViewHolder {
    public ImageView avatar;
    public TextView title;
    public TextView subtitle;
    public Switch remindSwitch;
    public Switch remindSwitchAlt;
    public View divider;
    public View bottomLine;
    /**
     * Set only when the row is first inflated; not updated on reuse.
     */
    public int position;

    final RemindListAdapter adapter;

    public RemindListAdapter$ItemViewHolder(RemindListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
