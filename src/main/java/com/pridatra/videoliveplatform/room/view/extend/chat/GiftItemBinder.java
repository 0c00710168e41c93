/*
 * Builds and fills the rows of a gift list in a RecyclerView. createViewHolder inflates
 * row_room_gift_item2 into a GiftViewHolder. bindViewHolder casts the row data to
 * PropInfo.PropData and fills the icon, name, price and free-count badge according to item.type.
 * Types 1 and 3 load a remote icon through the app's image service, while type 2 uses fixed local
 * resources. Every bound row then gets its selection background and a click listener that reports
 * the bound position and item.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.model.room.PropInfo;

import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

/**
 * 礼物列表项绑定
 */

public class GiftItemBinder {
    /**
     * 创建viewholder
     */
    public static tv.panda.uikit.viewholder.ViewHolders.SimpleViewHolder createViewHolder(Context context, ViewGroup viewGroup, LayoutInflater from) {
        // Passing the parent with attachToRoot false lets the layout's root params resolve against
        // the RecyclerView, which attaches the view itself.
        View view = from.inflate(R.layout.row_room_gift_item2, viewGroup, false);
        GiftViewHolder holder = new GiftViewHolder(view);
        return holder;
    }

    /**
     * 数据绑定
     */
    public static <T> void bindViewHolder(final Context context, final AppServices app, RecyclerView.ViewHolder holder, final int position, T data, final MultiTypeRecyclerAdapter.OnItemClickListener2 listener) {
        // Both casts are unchecked, so data must be a PropInfo.PropData and holder must come from
        // createViewHolder; otherwise a ClassCastException is thrown.
        final PropInfo.PropData item = (PropInfo.PropData) data;
        GiftViewHolder itemHolder = (GiftViewHolder) holder;

        if (1 == item.type) {
            // If getFullUrl returns null or an empty string, the default drawable is set directly
            // and no load is started.
            String url = HttpClient.getFullUrl(item.img.icon);
            if (!TextUtils.isEmpty(url)) {
                // The context is cast to Activity here, so callers binding type 1 or 3 items must
                // pass an Activity context.
                app.getImageService().loadImageForActivity((Activity) context, itemHolder.giftIcon, R.drawable.gift_list_default, url, false);
            } else {
                itemHolder.giftIcon.setImageResource(R.drawable.gift_list_default);
            }

            itemHolder.giftName.setText(item.name);
            itemHolder.giftPrice.setText(item.price);
            itemHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.maobi_num));

            // A non-empty androidPriceStr replaces the price set just above. For example, price
            // "10" with androidPriceStr "12" shows "12", and an empty androidPriceStr leaves "10".
            if (!TextUtils.isEmpty(item.androidPriceStr)) {
                itemHolder.giftName.setText(item.name);
                itemHolder.giftPrice.setText(item.androidPriceStr);
                itemHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.maobi_num));
            } else {
                itemHolder.giftName.setText(item.name);
                itemHolder.giftPrice.setText(item.price);
                itemHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.maobi_num));
            }

            // The badge shows only when free equals "10". A count of "1500" shows "999+" and "42"
            // shows as is. A non-numeric count makes Integer.valueOf throw NumberFormatException,
            // and the catch then shows the raw text.
            if (!TextUtils.isEmpty(item.free) && item.free.equals("10")) {
                itemHolder.giftCount.setVisibility(View.VISIBLE);
                try {
                    if (Integer.valueOf(item.count) > 999) {
                        itemHolder.giftCount.setText("999+");
                    } else {
                        itemHolder.giftCount.setText(item.count);
                    }
                } catch (Exception e) {
                    itemHolder.giftCount.setText(item.count);
                }
            } else {
                // The text is cleared as well as hidden, so a recycled row does not keep an
                // earlier item's count.
                itemHolder.giftCount.setVisibility(View.GONE);
                itemHolder.giftCount.setText("");
            }
        } else if (2 == item.type) {
            // For type 2, only the price comes from the item. The icon, the name (R.string.bamboo)
            // and the bamboo_num color are fixed.
            itemHolder.giftIcon.setImageResource(R.drawable.bamboo_corner);
            itemHolder.giftName.setText(R.string.bamboo);
            itemHolder.giftPrice.setText(item.price);
            itemHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.bamboo_num));
            itemHolder.giftCount.setVisibility(View.GONE);
            itemHolder.giftCount.setText("");
        } else if (3 == item.type) {
            // Type 3 loads its icon like type 1 and hides the badge, but it does not change the
            // price color or use androidPriceStr.
            String url = HttpClient.getFullUrl(item.img.icon);
            if (!TextUtils.isEmpty(url)) {
                app.getImageService().loadImageForActivity((Activity) context, itemHolder.giftIcon, R.drawable.gift_list_default, url, false);
            } else {
                itemHolder.giftIcon.setImageResource(R.drawable.gift_list_default);
            }

            itemHolder.giftName.setText(item.name);
            itemHolder.giftPrice.setText(item.price);
            itemHolder.giftCount.setVisibility(View.GONE);
        }

        // The selection background is applied for every item, including types that match none of
        // the branches above.
        if (item.isSelect) {
            itemHolder.itemView.setBackgroundResource(R.drawable.gift_select_vert_bg);
        } else {
            itemHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // A new listener replaces the old one on each bind. It captures the position and item of
        // this bind, and it does nothing when listener is null.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, item);
                }
            }
        });
    }

    /**
     * 礼物项控制类
     */
    public static class GiftViewHolder extends tv.panda.uikit.viewholder.ViewHolders.SimpleViewHolder {

        public ImageView giftIcon;
        public TextView giftName;
        public TextView giftPrice;
        public TextView giftCount;

        public GiftViewHolder(View itemView) {
            super(itemView);
            // The four child views are looked up once, here, so bindViewHolder can reuse them
            // without searching the view tree.
            giftIcon = (ImageView) itemView.findViewById(R.id.gift_img);
            giftName = (TextView) itemView.findViewById(R.id.gift_name);
            giftPrice = (TextView) itemView.findViewById(R.id.gift_price);
            giftCount = (TextView) itemView.findViewById(R.id.free_gift_count);
        }
    }

}
