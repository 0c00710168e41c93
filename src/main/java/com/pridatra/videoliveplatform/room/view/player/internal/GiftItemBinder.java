/*
 * Fills the rows of a landscape gift list from PropInfo.PropData, choosing the image, name, price
 * colour and count badge by item.type: 1 is a gift, 2 is bamboo and 3 uses the icon image. Because
 * rows are recycled, each branch sets its badge explicitly, and the selection background is
 * applied or cleared for every item. A type other than 1, 2 or 3 changes none of the image, texts
 * or badge, so the row keeps what it last showed. Clicks pass the row, position and item to the
 * optional listener.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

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
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.view.FreeCountFrameLayout;

import tv.panda.network.http.HttpClient;
import tv.panda.uikit.viewholder.ViewHolders;
import tv.panda.videoliveplatform.AppServices;

public class GiftItemBinder {
    public static ViewHolders.SimpleViewHolder createViewHolder(final Context context, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.row_room_fullscreen_gift2, parent, false);
        ViewHolders.SimpleViewHolder holder = new GiftViewHolder(view);
        return holder;
    }

    public static <T> void bindViewHolder(final Context context, final AppServices appServices,
                                          final RecyclerView.ViewHolder holder, final int position, T data,
                                          final MultiTypeRecyclerAdapter.OnItemClickListener2 listener) {
        // The data must be a PropInfo.PropData and the holder a GiftViewHolder, or the casts
        // throw.
        final PropInfo.PropData item = (PropInfo.PropData) data;
        final GiftViewHolder itemHolder = (GiftViewHolder) holder;
        // Gifts load their image from img.ext, built into a full URL by HttpClient.
        if (1 == item.type) {//礼物
            String url = HttpClient.buildUrl(item.img.ext);
            // The context is cast to Activity, so this binder needs an Activity context.
            // gift_list_default is shown until the image arrives.
            appServices.getImageService().loadImage((Activity) context, itemHolder.image, R.drawable.gift_list_default, url, false);
            itemHolder.priceText.setTextColor(context.getResources().getColor(R.color.maobi_num));
            // When androidPriceStr is set, the name gains the combo suffix; for example, name
            // "Rose" with combo 10 shows "Rosex10", and the price text shows androidPriceStr
            // instead of price.
            if (!TextUtils.isEmpty(item.androidPriceStr)) {
                itemHolder.nameText.setText(item.name + "x" + item.combo);
                itemHolder.priceText.setText(item.androidPriceStr);
            } else {
                itemHolder.nameText.setText(item.name);
                itemHolder.priceText.setText(item.price);
            }
            // Only items whose free field is exactly "10" show the count badge; any other value,
            // including empty, hides it.
            if (!TextUtils.isEmpty(item.free) && item.free.equals("10")) {//免费礼物
                itemHolder.countText.setVisibility(View.VISIBLE);
                try {
                    // Only the parsed value is compared, so the raw string is shown when it is not
                    // over 999. For example, "007" stays "007" and "1000" becomes "999+". If count
                    // does not parse as an int, the badge is cleared and hidden.
                    int num = Integer.valueOf(item.count);
                    if (num > 999) {
                        itemHolder.countText.setText("999+");
                    } else {
                        itemHolder.countText.setText(item.count);
                    }
                } catch (Exception e) {
                    itemHolder.countText.setVisibility(View.GONE);
                    itemHolder.countText.setText("");
                }
            } else {//非免费礼物
                itemHolder.countText.setVisibility(View.GONE);
                itemHolder.countText.setText("");//防止复用，滚动后有数量 先设置为空
            }
        } else if (2 == item.type) {//竹子
            // Bamboo uses a local drawable and string and never loads a network image.
            itemHolder.image.setImageResource(R.drawable.bamboo_corner);
            itemHolder.nameText.setText(R.string.bamboo);
            itemHolder.priceText.setText(item.price);
            itemHolder.priceText.setTextColor(context.getResources().getColor(R.color.bamboo_num));
            itemHolder.countText.setVisibility(View.GONE);
        } else if (3 == item.type) {
            // Type 3 loads img.icon rather than img.ext and never shows the badge.
            String url = HttpClient.buildUrl(item.img.icon);
            appServices.getImageService().loadImage((Activity) context, itemHolder.image, R.drawable.gift_list_default, url, false);
            itemHolder.nameText.setText(item.name);
            itemHolder.priceText.setText(item.price);
            itemHolder.priceText.setTextColor(context.getResources().getColor(R.color.maobi_num));
            itemHolder.countText.setVisibility(View.GONE);
        }

        // This runs for every type. Colour 0 is transparent, which removes a selection drawable
        // left over from a previous bind.
        if (item.isSelect) {
            itemHolder.itemView.setBackgroundResource(R.drawable.gift_select_horz_bg);
        } else {
            itemHolder.itemView.setBackgroundColor(0);
        }

        // Replaced on each bind, so the captured position and item follow the latest data.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(itemHolder.itemView, position, item);
            }
        });
    }

    /**
     * Looks up the row's views once. Binding writes only the image and the three text views.
     */
    public static class GiftViewHolder extends ViewHolders.SimpleViewHolder {
        ImageView image;
        TextView nameText;
        TextView priceText;
        TextView countText;
        FreeCountFrameLayout countFrame;

        public GiftViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.gift_img);
            nameText = (TextView) itemView.findViewById(R.id.gift_name);
            priceText = (TextView) itemView.findViewById(R.id.gift_price);
            countText = (TextView) itemView.findViewById(R.id.free_gift_count);
            countFrame = (FreeCountFrameLayout) itemView.findViewById(R.id.free_count_frame);
        }
    }
}
