/*
 * Shows a reminder list row with the host's avatar, nickname and category, plus a switch that
 * turns reminders for that host on or off. When notifications are enabled, the live switch shows
 * the item's reminder state; otherwise that switch is hidden and a separate disabled switch is
 * shown. Taps on the live switch write the new state back into the item as "1" or "0" and then
 * tell the caller through RemindSwitchListener, so the model and the screen stay in step.
 */
package com.pridatra.videoliveplatform.adapter.row;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.RemindListAdapter;
import com.pridatra.videoliveplatform.model.list.RemindListInfo;
import tv.panda.uikit.viewholder.ViewHolders;
import tv.panda.videoliveplatform.AppServices;

/**
 * 提醒列表
 */
public class RemindBinder {
    public static class RemindHolder extends ViewHolders.SimpleViewHolder {
        public ImageView avatarView;
        public TextView nicknameView;
        public TextView classificationView;
        /**
         * Shares its slot with disableSwitch; bindRemindViewHolder shows exactly one of the two,
         * chosen by enableNotify.
         */
        public Switch remindSwitch;// 是否提醒
        public Switch disableSwitch;

        public RemindHolder(View convertView) {
            super(convertView);
        }
    }

    public static ViewHolders.SimpleViewHolder createRemindViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.row_remind, parent, false);
        RemindHolder holder = new RemindHolder(convertView);
        holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_remind_avatar);
        holder.nicknameView = (TextView) convertView.findViewById(R.id.tv_remind_host_name);
        holder.classificationView = (TextView) convertView.findViewById(R.id.tv_remind_room_class);
        holder.remindSwitch = (Switch) convertView.findViewById(R.id.switch_remind_in_item);
        holder.disableSwitch = (Switch) convertView.findViewById(R.id.switch_remind_in_item_disable);
        return holder;
    }

    /**
     * Needs a Context that is an Activity for the avatar load. A reminder value of "1" shows the
     * switch on; any other value shows it off.
     */
    public static <T> void bindRemindViewHolder(final Context context, final AppServices app, RecyclerView.ViewHolder holder,
                                                int position, T model, RemindListAdapter.RemindSwitchListener listener, boolean enableNotify) {
        final RemindListInfo.RemindListItem remindListItem = (RemindListInfo.RemindListItem) model;
        final RemindHolder remindItemHolder = (RemindHolder) holder;

        remindItemHolder.nicknameView.setText(remindListItem.nickname);
        remindItemHolder.classificationView.setText(remindListItem.classification);
        // No image load is started when the avatar URL is empty.
        if (!TextUtils.isEmpty(remindListItem.avatar)) {
            app.getImageService().loadImage((Activity)(context), remindItemHolder.avatarView, R.drawable.ic_avatar_default, remindListItem.avatar, true);
        }

        if (enableNotify) {
            remindItemHolder.remindSwitch.setVisibility(View.VISIBLE);
            remindItemHolder.disableSwitch.setVisibility(View.GONE);
            remindItemHolder.remindSwitch.setChecked(remindListItem.reminder.equals("1"));
        } else {
            remindItemHolder.remindSwitch.setVisibility(View.GONE);
            remindItemHolder.disableSwitch.setVisibility(View.VISIBLE);
        }

        // Consuming ACTION_MOVE keeps drag gestures from reaching the switch, so it changes only
        // through taps. Down and up events still pass through and produce a click.
        remindItemHolder.remindSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        remindItemHolder.remindSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // By the time the click listener runs, the switch has already toggled itself, so
                // isChecked holds the new state. For example, off becomes on, and the item's
                // reminder turns "1".
                boolean reminderFlag = remindItemHolder.remindSwitch.isChecked();
                remindListItem.reminder = reminderFlag ? "1" : "0";
                remindItemHolder.remindSwitch.setChecked(reminderFlag);
                // The caller receives the switch, the updated item and the new flag. With a null
                // listener, only the item is updated.
                if (listener != null) {
                    listener.onSwitchChanged(remindItemHolder.remindSwitch, remindListItem, reminderFlag);
                }
            }
        });
    }
}
