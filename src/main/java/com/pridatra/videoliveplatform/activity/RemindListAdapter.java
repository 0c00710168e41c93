/*
 * Backs a list of rooms that each have a reminder switch, holding RemindItemInfo entries in an
 * in-memory list. Callers fill it with addItems or updateData and empty it with clearItems.
 * getView inflates a row once and caches its views in an ItemViewHolder kept as the view's tag. On
 * every call it rebinds title, description, avatar and switch state for the row's position. Each
 * row's switch carries its position as a tag; on a toggle, SwitchCheckedListener writes the new
 * state into the item and passes the room id to the OnRemindListItemListener. Which of the two
 * switches a row shows depends on the global RemindSettings flag read at bind time, so the view
 * must rebind after that flag changes.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.a.a.i_2;
import com.pridatra.videolivecore.net.info.RemindItemInfo;
import com.pridatra.videolivecore.settings.RemindSettings;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;

import java.util.ArrayList;
import java.util.List;

public class RemindListAdapter extends BaseAdapter {

    /**
     * The list order is the display order. The field is package-private so the switch listener and
     * the activity can read and replace entries by position.
     */
    List<RemindItemInfo> items;
    private Context context;
    /**
     * May be null; the switch listener checks for null before calling it.
     */
    OnRemindListItemListener listener;

    public RemindListAdapter(Context context, OnRemindListItemListener listener) {
        super();
        items = new ArrayList<RemindItemInfo>();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Unlike addItems and updateData, this does not call notifyDataSetChanged, so the list view
     * shows the old rows until a later notifying call.
     */
    void clearItems() {
        items.clear();
    }

    /**
     * Appends to the end, so pages show in the order they arrive; a null list is ignored and
     * triggers no refresh.
     */
    void addItems(List<RemindItemInfo> itemList) {
        if(itemList != null) {
            items.addAll(itemList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    /**
     * Returns the same count as getCount; the activity's scroll listener compares it with the
     * server total to decide whether more pages remain.
     */
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return ((long)position);
    }

    @Override
    public View getView(int position, View viewParam, ViewGroup parent) {
        View view;
        ItemViewHolder holder;
        // A null viewParam means no recycled row is available, so a new one is inflated and its
        // views are looked up once.
        if(viewParam == null) {
            holder = new ItemViewHolder(this);
            view = LayoutInflater.from(this.context).inflate(R.layout.list_item_remind, parent, false);
            holder.avatar = (ImageView)view.findViewById(R.id.iv_avatar);
            holder.title = (TextView)view.findViewById(R.id.tv_title);
            holder.subtitle = (TextView)view.findViewById(R.id.tv_subtitle);
            holder.remindSwitch = (Switch)view.findViewById(R.id.switch_remind);
            holder.remindSwitchAlt = (Switch)view.findViewById(R.id.switch_remind_alt);
            holder.divider = view.findViewById(R.id.iv_divider);
            holder.bottomLine = view.findViewById(R.id.iv_bottom_line);
            if(position == this.getCount() - 1) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }

            holder.position = position;
            view.setTag(holder);
        }
        else {
            // A recycled row reuses the views cached in its tag, which saves repeating the
            // findViewById lookups.
            holder = (ItemViewHolder)viewParam.getTag();
            view = viewParam;
        }

        if(holder != null) {
            RemindItemInfo item = this.items.get(position);
            holder.title.setText(item.name);
            holder.subtitle.setText(item.description);
            // Recomputed on every bind because a recycled row that was last may now show another
            // position. For example, with 5 items only position 4 shows the bottom line.
            holder.bottomLine.setVisibility(position == this.getCount() - 1 ? View.VISIBLE : View.GONE);
            // A null or empty URL sets the default avatar directly. This matters because a
            // recycled ImageView may still hold another room's image.
            if(!TextUtils.isEmpty(item.avatarUrl)) {
                i_2.b(MyApplication.getInstance()).a(item.avatarUrl).a(R.drawable.default_avatar_list).b(R.drawable.default_avatar_list).a(holder.avatar);
            }
            else {
                holder.avatar.setImageResource(R.drawable.default_avatar_list);
            }

            // Detaching the listener before setChecked stops the rebind from firing
            // onCheckedChanged. Otherwise a remind or unremind request would go out for a row the
            // user never touched.
            holder.remindSwitch.setOnCheckedChangeListener(null);
            // The tag must hold the current position before the listener is attached, because the
            // listener reads its position from this tag.
            holder.remindSwitch.setTag(Integer.valueOf(position));
            holder.remindSwitch.setChecked(item.remind);
            holder.remindSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(this));
            // The working switch is shown only while reminders are enabled globally
            if(RemindSettings.isRemindEnabled()) {
                holder.remindSwitch.setVisibility(View.VISIBLE);
                holder.remindSwitchAlt.setVisibility(View.GONE);
            }
            else {
                holder.remindSwitch.setVisibility(View.GONE);
                holder.remindSwitchAlt.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Replaces the contents instead of appending; passing null makes ArrayList.addAll throw.
     */
    public void updateData(List<RemindItemInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    static class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {

        final RemindListAdapter adapter;

        SwitchCheckedListener(RemindListAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The tag is the boxed position that getView stored on this switch.
            int position = Integer.valueOf(Integer.class.cast(button.getTag())).intValue();
            RemindItemInfo item = this.adapter.items.get(position);
            if(item != null) {
                // The new state is written into the item before the listener is called. A later
                // rebind therefore shows the toggled value whatever the server replies.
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

    public static final class ItemViewHolder {
        public ImageView avatar;
        public TextView title;
        public TextView subtitle;
        public Switch remindSwitch;
        public Switch remindSwitchAlt;
        public View divider;
        public View bottomLine;
        public int position;

        final RemindListAdapter adapter;

        public ItemViewHolder(RemindListAdapter adapter) {
            super();
            this.adapter = adapter;
        }
    }

    /**
     * onRemind receives the room id when a row's switch is turned on, and onUnRemind when it is
     * turned off.
     */
    public interface OnRemindListItemListener {
        void onUnRemind(String roomId);
        void onRemind(String roomId);
    }
}
