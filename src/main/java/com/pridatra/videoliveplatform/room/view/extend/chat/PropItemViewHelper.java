/*
 * Creates and binds RecyclerView rows for room props, in the same way as the package goods rows
 * but with a different layout. bindViewHolder renders type 1 props as gifts with an image, name,
 * price and optional free count. It renders type 2 props as bamboo with a fixed image and their
 * price. The row click is forwarded to the adapter's listener with the bound position.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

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

import tv.panda.network.http.UrlUtils;
import tv.panda.uikit.viewholder.ViewHolders;
import tv.panda.videoliveplatform.AppServices;

public class PropItemViewHelper {

    public static ViewHolders.SimpleViewHolder createViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.row_room_gift_item, parent, false);
        PropViewHolder holder = new PropViewHolder(view);
        return holder;
    }

    /**
     * t must be a PropData and holder a PropViewHolder; for a type 1 item with an icon URL,
     * context must be an Activity. Types other than 1 and 2 leave the recycled views unchanged and
     * only get the click listener.
     */
    public static <T> void bindViewHolder(Context context, AppServices app, RecyclerView.ViewHolder holder, int position, final T t, final MultiTypeRecyclerAdapter.OnItemClickListener2 listener) {
        final PropInfo.PropData item = (PropInfo.PropData) t;
        PropViewHolder itemHolder = (PropViewHolder) holder;

        int type = item.type;
        // item.img is read directly, so type 1 items need it set.
        if (1 == type) {
            String url = UrlUtils.getImageUrl(item.img.icon);
            if (!TextUtils.isEmpty(url)) {
                app.getImageService().loadImage((Activity) context, itemHolder.giftImage, R.drawable.gift_list_default, url, false);
            } else {
                itemHolder.giftImage.setImageResource(R.drawable.gift_list_default);
            }
            itemHolder.giftName.setText(item.name);
            itemHolder.giftPrice.setText(item.price);
            itemHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.maobi_num));
            // A non-empty androidPriceStr replaces the plain price and adds "x" plus combo to the
            // name, so name "Rose" with combo 10 gives "Rosex10". Otherwise the plain name and
            // price are shown.
            if (!TextUtils.isEmpty(item.androidPriceStr)) {
                itemHolder.giftName.setText(item.name + "x" + item.combo);
                itemHolder.giftPrice.setText(item.androidPriceStr);
                itemHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.maobi_num));
            } else {
                itemHolder.giftName.setText(item.name);
                itemHolder.giftPrice.setText(item.price);
                itemHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.maobi_num));
            }
            // Only a free value of "10" shows the count badge. Counts above 99 show "99+", and a
            // count that does not parse as an integer is shown as given.
            if (!TextUtils.isEmpty(item.free) && item.free.equals("10")) {
                itemHolder.freeGiftCount.setVisibility(View.VISIBLE);
                try {
                    if (Integer.valueOf(item.count) > 99) {
                        itemHolder.freeGiftCount.setText("99+");
                    } else {
                        itemHolder.freeGiftCount.setText(item.count);
                    }
                } catch (Exception e) {
                    itemHolder.freeGiftCount.setText(item.count);
                }
            } else {
                itemHolder.freeGiftCount.setVisibility(View.GONE);
                itemHolder.freeGiftCount.setText("");//为复用放纸
            }
        } else if (2 == type) {
            itemHolder.giftImage.setImageResource(R.drawable.bamboo_corner);
            itemHolder.giftName.setText(R.string.bamboo);
            // Bamboo rows show the bamboo string as the name and "×" plus gprice as the price,
            // with the count badge hidden.
            itemHolder.giftPrice.setText("×" + item.gprice);
            itemHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.bamboo_num));
            itemHolder.freeGiftCount.setVisibility(View.GONE);
        }

        // A null listener makes the click do nothing; the item and position come from this bind.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(v, position, item);
                }
            }
        });
    }


    /**
     * Caches the four row views when the holder is created.
     */
    public static class PropViewHolder extends ViewHolders.SimpleViewHolder {
        public ImageView giftImage;
        public TextView giftName;
        public TextView giftPrice;
        public TextView freeGiftCount;

        public PropViewHolder(View itemView) {
            super(itemView);
            giftImage = (ImageView) itemView.findViewById(R.id.gift_img);
            giftName = (TextView) itemView.findViewById(R.id.gift_name);
            giftPrice = (TextView) itemView.findViewById(R.id.gift_price);
            freeGiftCount = (TextView) itemView.findViewById(R.id.free_gift_count);
        }
    }
}
