/*
 * Fills the rows of a landscape prop list from PropInfo.PropData using the
 * row_room_fullscreen_gift layout. Type 1 is drawn as a gift, with a network image, an optional
 * combo name and a free-count badge capped at "99+". Every other type, not just 2, is drawn as
 * bamboo. No selection background is applied, so the row's look depends only on the item's type
 * and fields. Clicks pass the row, position and item to the optional listener.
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

public class PropGiftItemBinder {
    public static ViewHolders.SimpleViewHolder createViewHolder(final Context context, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.row_room_fullscreen_gift, parent, false);
        ViewHolders.SimpleViewHolder holder = new PropGiftViewHolder(view);
        return holder;
    }

    public static <T> void bindViewHolder(final Context context, final AppServices appServices,
                                          final RecyclerView.ViewHolder holder, final int position, T data,
                                          final MultiTypeRecyclerAdapter.OnItemClickListener2 listener) {
        // The data must be a PropInfo.PropData and the holder a PropGiftViewHolder, or the casts
        // throw.
        final PropInfo.PropData item = (PropInfo.PropData) data;
        final PropGiftViewHolder itemHolder = (PropGiftViewHolder) holder;

        if (1 == item.type) {//礼物
            String url = HttpClient.buildUrl(item.img.ext);
            // The context is cast to Activity. gift_list_default shows until the image at img.ext
            // loads.
            appServices.getImageService().loadImage((Activity) context, itemHolder.image, R.drawable.gift_list_default, url, false);
            itemHolder.priceText.setTextColor(context.getResources().getColor(R.color.maobi_num));
            // A non-empty androidPriceStr adds the combo to the name; for example, name "Rose"
            // with combo 5 shows "Rosex5", and the price text shows androidPriceStr instead of
            // price.
            if (!TextUtils.isEmpty(item.androidPriceStr)) {
                itemHolder.nameText.setText(item.name + "x" + item.combo);
                itemHolder.priceText.setText(item.androidPriceStr);
            } else {
                itemHolder.nameText.setText(item.name);
                itemHolder.priceText.setText(item.price);
            }
            // The badge appears only when free is exactly "10". Both hide paths also clear the
            // text, so a recycled row never shows a stale count.
            if (!TextUtils.isEmpty(item.free) && item.free.equals("10")) {//免费礼物
                itemHolder.countText.setVisibility(View.VISIBLE);
                try {
                    // The badge is capped at 99: "99" shows as is, "100" shows "99+". If count
                    // does not parse as an int, the badge is cleared and hidden.
                    if (Integer.valueOf(item.count) > 99) {
                        itemHolder.countText.setText("99+");
                    } else {
                        itemHolder.countText.setText(item.count);
                    }
                } catch (Exception e) {
                    itemHolder.countText.setVisibility(View.GONE);
                    itemHolder.countText.setText("");
                }
            } else {//非免费礼物
                itemHolder.countText.setVisibility(View.GONE);
                itemHolder.countText.setText("");
            }
        } else {//竹子
            itemHolder.image.setImageResource(R.drawable.bamboo_corner);
            itemHolder.nameText.setText(R.string.bamboo);
            itemHolder.priceText.setText(item.price);
            itemHolder.priceText.setTextColor(context.getResources().getColor(R.color.bamboo_num));
            itemHolder.countText.setVisibility(View.GONE);
        }


        // Replaced on each bind, so the captured position and item match the current data.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(itemHolder.itemView, position, item);
            }
        });
    }

    /**
     * Holds the lookups for the image, three text views and count frame. Binding writes only the
     * image and the text views.
     */
    public static class PropGiftViewHolder extends ViewHolders.SimpleViewHolder {
        ImageView image;
        TextView nameText;
        TextView priceText;
        TextView countText;
        FreeCountFrameLayout countFrame;

        public PropGiftViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.gift_img);
            nameText = (TextView) itemView.findViewById(R.id.gift_name);
            priceText = (TextView) itemView.findViewById(R.id.gift_price);
            countText = (TextView) itemView.findViewById(R.id.free_gift_count);
            countFrame = (FreeCountFrameLayout) itemView.findViewById(R.id.free_count_frame);
        }
    }
}
