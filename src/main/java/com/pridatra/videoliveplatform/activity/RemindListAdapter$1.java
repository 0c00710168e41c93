package com.pridatra.videoliveplatform.activity;

import android.widget.CompoundButton;

import com.pridatra.videolivecore.net.info.RemindItemInfo;

/**
 * The row position comes from the switch's tag, not from a field, so one listener class serves any
 * recycled row.
 */
class RemindListAdapter$1 implements CompoundButton.OnCheckedChangeListener {

    final RemindListAdapter adapter;

    RemindListAdapter$1(RemindListAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The cast needs the Integer tag set in getView.
        int position = Integer.valueOf(Integer.class.cast(button.getTag())).intValue();
        RemindItemInfo item = this.adapter.items.get(position);
        if(item != null) {
            // The item keeps the new state even without a listener, so rebinding the row shows it.
            item.remind = isChecked;
            this.adapter.items.set(position, item);
            if(this.adapter.listener != null) {
                if(isChecked) {
                    this.adapter.listener.onRemind(item.roomId);
                }
                else {
                    this.adapter.listener.onUnRemind(item.roomId);
                }
            }
        }
    }


}
