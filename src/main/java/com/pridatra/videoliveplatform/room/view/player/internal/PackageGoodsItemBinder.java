/*
 * Fills the rows of a landscape backpack list from PackageGoodsInfo.PackageGoods, reusing the gift
 * row layout. An item with isFunction shows only the store layout with a local drawable. Any other
 * item shows its network picture and a count badge capped at "999+". For these goods, selection
 * changes the texts as well as the background: a selected item shows its introduction and expiry
 * text, and an unselected one shows its name and quantity. Clicks pass the row, position and item
 * to the optional listener.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.util.StringFormatter;

import tv.panda.network.http.HttpClient;
import tv.panda.uikit.viewholder.ViewHolders;
import tv.panda.videoliveplatform.AppServices;

public class PackageGoodsItemBinder {
    public static ViewHolders.SimpleViewHolder createViewHolder(final Context context, ViewGroup parent, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.row_room_fullscreen_gift2, parent, false);
        ViewHolders.SimpleViewHolder holder = new PackageGoodsViewHolder(view);
        return holder;
    }

    public static <T> void bindViewHolder(final Context context, final AppServices appServices,
                                          final RecyclerView.ViewHolder holder, final int position, T data,
                                          final MultiTypeRecyclerAdapter.OnItemClickListener2 listener) {
        // The data must be a PackageGoods and the holder a PackageGoodsViewHolder, or the casts
        // throw.
        final PackageGoodsInfo.PackageGoods item = (PackageGoodsInfo.PackageGoods) data;
        final PackageGoodsViewHolder itemHolder = (PackageGoodsViewHolder) holder;
        // Both layouts are set on every bind because a recycled row may have shown the other kind
        // last.
        if (item.isFunction) {
            itemHolder.itemLayout.setVisibility(View.GONE);
            itemHolder.storeLayout.setVisibility(View.VISIBLE);
            itemHolder.funcStoreIcon.setImageResource(item.functionRes);
            // Function entries always get a transparent background, whatever isSelect holds.
            itemHolder.itemView.setBackgroundColor(0);
        } else {
            itemHolder.itemLayout.setVisibility(View.VISIBLE);
            itemHolder.storeLayout.setVisibility(View.GONE);
            String url = HttpClient.buildUrl(item.picture);
            // The context is cast to Activity, so this binder needs an Activity context.
            appServices.getImageService().loadImage((Activity) context, itemHolder.image, R.drawable.gift_list_default, url, false);
            if (item.isSelect) {
                itemHolder.itemView.setBackgroundResource(R.drawable.gift_select_horz_bg);
                itemHolder.nameText.setText(item.instroduction);
                // The expiry text comes from StringFormatter.formatExpire, which receives the
                // whole item.
                itemHolder.priceText.setText(StringFormatter.formatExpire(item));
            } else {
                itemHolder.itemView.setBackgroundColor(0);
                itemHolder.nameText.setText(item.name);
                // This line shows the full count: num 1500 reads "数量：1500", while the badge below
                // shows "999+".
                itemHolder.priceText.setText("数量：" + item.num);
            }
            itemHolder.priceText.setTextColor(context.getResources().getColor(R.color.maobi_num));
            //显示数量
            String numMsg = String.valueOf(item.num);
            if (item.num > 999) {
                numMsg = "999+";
            }
            itemHolder.countText.setVisibility(View.VISIBLE);
            itemHolder.countText.setText(numMsg);
        }
        // Function entries get the click listener too, so the listener must handle items with
        // isFunction set.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(itemHolder.itemView, position, item);
            }
        });
    }

    public static class PackageGoodsViewHolder extends ViewHolders.SimpleViewHolder {
        ImageView image;
        TextView nameText;
        TextView priceText;
        TextView countText;
        View itemLayout;

        View storeLayout;
        ImageView funcStoreIcon;

        /**
         * Caches the views of both layouts. Only one of the two layouts is visible after a bind.
         */
        public PackageGoodsViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.gift_img);
            nameText = (TextView) itemView.findViewById(R.id.gift_name);
            priceText = (TextView) itemView.findViewById(R.id.gift_price);
            countText = (TextView) itemView.findViewById(R.id.free_gift_count);
            itemLayout = itemView.findViewById(R.id.item_layout);

            storeLayout = itemView.findViewById(R.id.ll_store);
            funcStoreIcon = (ImageView) itemView.findViewById(R.id.iv_func_store);
        }
    }
}
