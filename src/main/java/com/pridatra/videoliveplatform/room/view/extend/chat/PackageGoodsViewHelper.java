/*
 * Creates and binds RecyclerView rows for items in the user's package of goods. createViewHolder
 * inflates the row and caches its views in a PackageGoodsViewHolder. bindViewHolder then fills
 * that holder from a PackageGoods item, switching between a store-function tile and a normal goods
 * tile, and forwards the row click to the adapter's listener.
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
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;

import tv.panda.network.http.UrlUtils;
import tv.panda.uikit.viewholder.ViewHolders;
import tv.panda.videoliveplatform.AppServices;

public class PackageGoodsViewHelper {

    /**
     * The row is inflated with attachToRoot false, and RecyclerView attaches it itself.
     */
    public static ViewHolders.SimpleViewHolder createViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.row_room_gift_item2, parent, false);
        PackageGoodsViewHolder holder = new PackageGoodsViewHolder(view);
        return holder;
    }

    /**
     * t must be a PackageGoods and holder one made by createViewHolder, or the casts fail. context
     * must be an Activity when a picture URL is present, because the image service call casts it.
     */
    public static <T> void bindViewHolder(Context context, AppServices app, RecyclerView.ViewHolder holder, int position, final T t, final MultiTypeRecyclerAdapter.OnItemClickListener2 listener) {
        final PackageGoodsInfo.PackageGoods item = (PackageGoodsInfo.PackageGoods) t;
        PackageGoodsViewHolder itemHolder = (PackageGoodsViewHolder) holder;

        // Function items show only the store tile with functionRes, and normal items show the
        // goods tile. Both layouts have their visibility set on every bind because holders are
        // reused.
        if (item.isFunction) {
            itemHolder.itemLayout.setVisibility(View.GONE);
            itemHolder.storeIcon.setImageResource(item.functionRes);
            itemHolder.storeLayout.setVisibility(View.VISIBLE);
        } else {
            itemHolder.itemLayout.setVisibility(View.VISIBLE);
            itemHolder.storeLayout.setVisibility(View.GONE);
            String url = UrlUtils.getImageUrl(item.picture);
            if (!TextUtils.isEmpty(url)) {
                app.getImageService().loadImage((Activity) context, itemHolder.giftImage, R.drawable.gift_list_default, url, false);
            } else {
                itemHolder.giftImage.setImageResource(R.drawable.gift_list_default);
            }

            itemHolder.giftName.setText(item.name);
            String numMsg = String.valueOf(item.num);
            // Counts above 999 display as "999+", so 1000 shows "999+" while 999 shows "999".
            if (item.num > 999) {
                numMsg = "999+";
            }
            itemHolder.freeGiftCount.setVisibility(View.VISIBLE);
            itemHolder.freeGiftCount.setText(numMsg);
            itemHolder.giftPrice.setVisibility(View.GONE);

            // Selected items get the highlight background; others are set transparent so a
            // recycled row loses any earlier highlight.
            if (item.isSelect) {
                itemHolder.itemView.setBackgroundResource(R.drawable.gift_select_vert_bg);
            } else {
                itemHolder.itemView.setBackgroundColor(0);
            }
        }

        // The listener is checked on click, so a null listener makes the click do nothing; the
        // position passed is the one from this bind.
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
     * Holds the row's views, which are looked up once when the holder is created.
     */
    public static class PackageGoodsViewHolder extends ViewHolders.SimpleViewHolder {
        private View itemLayout;
        private View storeLayout;
        private ImageView storeIcon;

        public ImageView giftImage;
        public TextView giftName;
        public TextView giftPrice;
        public TextView freeGiftCount;

        public PackageGoodsViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_layout);
            storeLayout = itemView.findViewById(R.id.ll_store);
            storeIcon = (ImageView) itemView.findViewById(R.id.iv_func_store);
            giftImage = (ImageView) itemView.findViewById(R.id.gift_img);
            giftName = (TextView) itemView.findViewById(R.id.gift_name);
            giftPrice = (TextView) itemView.findViewById(R.id.gift_price);
            freeGiftCount = (TextView) itemView.findViewById(R.id.free_gift_count);
        }
    }
}
