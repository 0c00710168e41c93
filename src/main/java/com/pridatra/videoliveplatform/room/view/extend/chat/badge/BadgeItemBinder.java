/*
 * Builds and fills recycler rows for a list of badges. createViewHolder inflates a row and wraps
 * it in BadgeItemViewHolder, which finds the row's child views once. bindViewHolder then sets the
 * row's selection and either the no-wear label or the badge name, colour and image, taking the
 * colour and image from BadgeDrawableHelper.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat.badge;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.model.room.BadgeInfo;
import tv.panda.uikit.viewholder.ViewHolders;
import tv.panda.videoliveplatform.AppServices;

/**
 * 勋章列表 适配器
 */
public class BadgeItemBinder {

    /**
     * Inflates against viewGroup to get layout params but does not attach the row (false), since
     * the recycler attaches it itself.
     */
    public static ViewHolders.SimpleViewHolder createViewHolder(Context context, ViewGroup viewGroup, LayoutInflater inflater){
        View itemView = inflater.inflate(R.layout.row_room_badge_item, viewGroup, false);
        BadgeItemViewHolder viewHolder = new BadgeItemViewHolder(itemView);
        return viewHolder;
    }


    /**
     * Expects data to be a BadgeInfo and viewHolder a BadgeItemViewHolder; other types throw
     * ClassCastException at the casts below.
     */
    public static <T> void bindViewHolder(Context context, AppServices appServices, RecyclerView.ViewHolder viewHolder, final int position,
                                          T data, final MultiTypeRecyclerAdapter.OnItemClickListener2 listener){
        final BadgeInfo item = (BadgeInfo) data;
        BadgeItemViewHolder itemViewHolder = (BadgeItemViewHolder) viewHolder;
        if(null != itemViewHolder) {
            // Recycled holders keep the visibility left by their last item, so the three optional
            // views are hidden first and each branch below shows only what it needs.
            itemViewHolder.peidaiLayout.setVisibility(View.GONE);
            itemViewHolder.noWearText.setVisibility(View.GONE);
            itemViewHolder.selectImage.setVisibility(View.GONE);

            // A row is selected only when status is 1 and the badge is active (1) or is the
            // no-wear entry. Example: active 1 with status 0 stays unselected.
            if ((1 == item.active || item.noWear) && 1 == item.status) {
                itemViewHolder.badgeItemLayout.setSelected(true);
                itemViewHolder.selectImage.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.badgeItemLayout.setSelected(false);
            }

            if (item.noWear) {
                itemViewHolder.noWearText.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.badgeNameText.setText(item.medal);
                BadgeDrawableHelper.applyBadgeBackground(itemViewHolder.badgeNameText, context, item.level, item.type, item.active);
                itemViewHolder.badgeHeadImage.setImageResource(BadgeDrawableHelper.getBadgeResId(item.level, item.type));
                itemViewHolder.peidaiLayout.setVisibility(View.VISIBLE);
            }
        }
        // Setting the listener on each bind replaces the previous one, so a click reports this
        // bind's position and item. A null listener makes clicks do nothing.
        itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != listener){
                    listener.onItemClick(v, position, item);
                }
            }
        });
    }

    /** ViewHolder */
    public static class BadgeItemViewHolder extends ViewHolders.SimpleViewHolder {

        /** 勋章条目布局 */
        private View badgeItemLayout;
        /** 佩戴的勋章 */
        private View peidaiLayout;
        /** 勋章名称 */
        private TextView badgeNameText;
        /** 勋章头像 */
        private ImageView badgeHeadImage;
        /** 未佩戴 */
        private TextView noWearText;
        /**  选中的勋章 */
        private ImageView selectImage;

        /**
         * Child views are looked up once here so that every bind reuses them. If the layout lacks
         * an id, the matching field is null.
         */
        public BadgeItemViewHolder(View itemView) {
            super(itemView);

            badgeItemLayout = itemView.findViewById(R.id.badge_item_layout);
            peidaiLayout = itemView.findViewById(R.id.peidai_layout);
            badgeNameText = (TextView) itemView.findViewById(R.id.txt_badge_name);
            badgeHeadImage = (ImageView) itemView.findViewById(R.id.iv_badge_head);
            noWearText = (TextView) itemView.findViewById(R.id.txt_no_wear);
            selectImage = (ImageView) itemView.findViewById(R.id.iv_badge_item_select);

        }
    }
}
