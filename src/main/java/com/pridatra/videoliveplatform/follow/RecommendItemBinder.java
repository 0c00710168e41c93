/*
 * Static helpers for one recommendation row in a recycler grid. createViewHolder inflates the row
 * and caches its views in ItemViewHolder. bindViewHolder fills in avatar, nickname and description
 * and picks the background from the selected flag. It then sends row clicks to the listener with
 * the position and item.
 */
package com.pridatra.videoliveplatform.follow;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;

import tv.panda.network.http.HttpClient;
import tv.panda.uikit.viewholder.ViewHolders;
import tv.panda.videoliveplatform.AppServices;

public class RecommendItemBinder {

    public static ViewHolders.SimpleViewHolder createViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.row_follow_rcmd_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    public static <T> void bindViewHolder(Context context, AppServices app, RecyclerView.ViewHolder holder, final int position, final T t,
                                          final MultiTypeRecyclerAdapter.OnItemClickListener2 listener) {
        // Both casts require that the holder came from createViewHolder and that the item is a
        // RecommendItem.
        final FollowRecommendInfo.RecommendItem item = (FollowRecommendInfo.RecommendItem)t;
        ItemViewHolder itemHolder = (ItemViewHolder)holder;

        // An empty avatar shows the default icon.
        if (!TextUtils.isEmpty(item.userInfo.avatar)) {
            String url = HttpClient.getFullUrl(item.userInfo.avatar);
            // The context is cast to Activity, so binding needs an Activity context; the default
            // icon serves as the placeholder while the image loads.
            app.getImageService().loadImage((Activity)context, itemHolder.avatarView, R.drawable.user_default_circle_icon, url, true);
        } else {
            // Set explicitly because a recycled row may still show the previous item's avatar.
            itemHolder.avatarView.setImageResource(R.drawable.user_default_circle_icon);
        }

        itemHolder.nameView.setText(item.userInfo.nickName);
        itemHolder.descView.setText(item.description);
        // After FollowRecommendListLayout toggles selected and calls notifyItemChanged, this
        // rebind swaps the background.
        if (item.selected) {
            itemHolder.itemView.setBackgroundResource(R.drawable.follow_rcmd_select_bg);
        } else {
            itemHolder.itemView.setBackgroundResource(R.drawable.follow_rcmd_unselect_bg);
        }

        // Each bind installs a new listener that captures this bind's position and item, so a
        // later rebind replaces the stale values.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(((ItemViewHolder)holder).itemView, position, t);
                }
            }
        });
    }

    /**
     * Views are looked up once per holder and reused on each bind.
     */
    public static class ItemViewHolder extends ViewHolders.SimpleViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView descView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
