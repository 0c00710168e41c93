package com.pridatra.videoliveplatform.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/**
 * Lists reminder items. Each row's switch reports on or off for its room through the listener.
 */
public class RemindListAdapter extends BaseAdapter {

    List<RemindItemInfo> items;
    private Context context;
    RemindListAdapter$OnRemindListItemListener listener;

    public RemindListAdapter(Context context, RemindListAdapter$OnRemindListItemListener listener) {
        super();
        items = new ArrayList<RemindItemInfo>();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Does not notify; the list redraws only on the next addItems or another notify.
     */
    void clearItems() {
        items.clear();
    }

    /**
     * Appends rather than replaces. A null list is ignored and causes no redraw. Callers clear
     * first when a fresh first page arrives.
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
        // Returns the position, not the RemindItemInfo; read items for the data.
        return Integer.valueOf(position);
    }

    /**
     * Same value as getCount; the scroll listener compares it with the server total to decide on
     * paging.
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
        RemindListAdapter$ItemViewHolder holder;
        if(viewParam == null) {
            holder = new RemindListAdapter$ItemViewHolder(this);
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
            holder = (RemindListAdapter$ItemViewHolder)viewParam.getTag();
            view = viewParam;
        }

        if(holder != null) {
            RemindItemInfo item = this.items.get(position);
            holder.title.setText(item.name);
            holder.subtitle.setText(item.description);
            holder.bottomLine.setVisibility(position == this.getCount() - 1 ? View.VISIBLE : View.GONE);
            // No load is started for a null or empty avatarUrl.
            if(!TextUtils.isEmpty(item.avatarUrl)) {
                i_2.b(MyApplication.getInstance()).a(item.avatarUrl).a(R.drawable.default_avatar_list).b(R.drawable.default_avatar_list).a(holder.avatar);
            }
            else {
                holder.avatar.setImageResource(R.drawable.default_avatar_list);
            }

            // The shared listener reads this tag to find which item flipped, so it must stay an
            // Integer position.
            holder.remindSwitch.setOnCheckedChangeListener(null);
            holder.remindSwitch.setTag(Integer.valueOf(position));
            holder.remindSwitch.setChecked(item.remind);
            holder.remindSwitch.setOnCheckedChangeListener(new RemindListAdapter$1(this));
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
     * Replaces the whole list and redraws, even when the new list is empty.
     */
    public void updateData(List<RemindItemInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
