/*
 * Builds and binds the two row kinds of a dynamic tab list: a header row that shows an ad banner,
 * and content rows that show a RowItem and open a live room when tapped. Each kind has a create
 * method that inflates the layout and keeps its root view in a holder, and a bind method that
 * casts the holder and model back to the matching types. The caller must therefore pair header
 * models with header holders and row models with row holders. Binding a row writes the normal
 * display style into the model before the click listener reads it.
 */
package com.pridatra.videoliveplatform.adapter.row;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.dynamictab.Header;
import com.pridatra.videoliveplatform.model.dynamictab.RowItem;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.view.bannerview.HomeBannerView;
import com.pridatra.videoliveplatform.view.layout.RowItemLayout;
import tv.panda.uikit.viewholder.ViewHolders;
import tv.panda.videoliveplatform.AppServices;

/**
 * 栏目内容
 */

public class DynamicTabBinder {

    /**
     * Holder whose only view is the banner. The inflated root itself is cast to HomeBannerView, so
     * the root element of dynamic_tab_header must be that class.
     */
    public static class DynamicHeaderHolder extends ViewHolders.SimpleViewHolder {
        HomeBannerView bannerView;

        public DynamicHeaderHolder(View convertView) {
            super(convertView);

        }
    }

    public static ViewHolders.SimpleViewHolder createHeaderViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.dynamic_tab_header, parent, false);
        DynamicHeaderHolder holder = new DynamicHeaderHolder(convertView);
        holder.bannerView = (HomeBannerView) convertView;
        return holder;
    }

    public static <T> void bindHeaderViewHolder(final Context context, final AppServices app, RecyclerView.ViewHolder holder,
                                                int position, T model) {
        Header header = (Header) model;
        DynamicHeaderHolder headerHolder = (DynamicHeaderHolder) holder;
        // A null header, a null ad list and an empty ad list all collapse the banner. Clearing the
        // list as well stops a recycled banner from keeping the ads of an earlier bind.
        if (header != null && header.adList != null && !header.adList.isEmpty()) {
            headerHolder.bannerView.setAdList(header.adList);
            headerHolder.bannerView.setVisibility(View.VISIBLE);
        } else {
            headerHolder.bannerView.setAdList(null);
            headerHolder.bannerView.setVisibility(View.GONE);
        }
    }


    public static class DynamicRowHolder extends ViewHolders.SimpleViewHolder {
        RowItemLayout rowItemLayout;

        public DynamicRowHolder(View convertView) {
            super(convertView);
        }
    }

    public static ViewHolders.SimpleViewHolder createRowItemViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.dynamic_tab_row_item, parent, false);
        DynamicRowHolder holder = new DynamicRowHolder(convertView);
        holder.rowItemLayout = (RowItemLayout) convertView;
        return holder;
    }

    public static <T> void bindRowItemViewHolder(final Context context, final AppServices app, RecyclerView.ViewHolder holder,
                                                 int position, T model) {
        RowItem rowItem = (RowItem) model;
        // Overwrites the model's display type on every bind, so the click listener always
        // navigates with styleNormal, whatever the data carried.
        rowItem.display_type = LiveRoomNavigator.styleNormal;
        DynamicRowHolder rowItemHolder = (DynamicRowHolder) holder;
        rowItemHolder.rowItemLayout.setData(app, rowItem);
        // A new listener is attached on each bind, so a recycled row always opens the item it
        // currently shows.
        rowItemHolder.rowItemLayout.setOnClickListener(new RowItemClickListener(context, rowItem));

    }

    /**
     * 点击事件
     */
    public static class RowItemClickListener implements View.OnClickListener {
        private Context context;
        private RowItem item;

        public RowItemClickListener(Context context, RowItem item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Sends empty strings under the room URL, image URL and stream address keys, together
            // with the item's id, style type and display type.
            Bundle bundle = new Bundle();
            bundle.putString("urlRoom", "");
            bundle.putString("urlImage", "");
            bundle.putString("addrStream", "");
            LiveRoomNavigator.startLiveRoom(context, item.id, item.style_type, item.display_type, bundle, 0);
        }
    }

}
