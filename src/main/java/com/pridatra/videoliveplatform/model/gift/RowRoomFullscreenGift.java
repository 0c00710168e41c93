/*
 * Static helpers that show PropInfo.PropData items as rows in the fullscreen gift list.
 * createViewHolder inflates the row and wraps it in RoomFullscreenGiftHolder, and bindViewHolder
 * fills that holder from one item. Type 1 gifts load their image from the server and may show a
 * free-count badge. Every other type is drawn as bamboo with a fixed icon. Both paths then set the
 * selection background and rebind the click listener.
 */
package com.pridatra.videoliveplatform.model.gift;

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
import com.pridatra.videoliveplatform.adapter.GiftListAdapter;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.view.FreeCountFrameLayout;

import tv.panda.network.util.UrlUtil;
import tv.panda.videoliveplatform.PandaApplication;

public class RowRoomFullscreenGift {

    /**
     * The generic data and holder are cast unchecked, so data must be a PropData and holder must
     * come from createViewHolder. context must be an Activity for the image loader cast.
     */
    public static <T> void bindViewHolder(final Context context, final PandaApplication mPandaApp, RecyclerView.ViewHolder holder
            , final int position, final T data, final GiftListAdapter.OnItemClickListener listener) {
        final PropInfo.PropData item = (PropInfo.PropData) data;
        final RoomFullscreenGiftHolder itemHolder = (RoomFullscreenGiftHolder) holder;
        // Type 1 is an image gift. Every other type value falls to the bamboo branch.
        if (1 == item.type) {
            String url = UrlUtil.getImageUrl(item.img.ext);
            mPandaApp.getImageLoader().loadImage((Activity) context, itemHolder.ivImage,
                    R.drawable.gift_list_default, url, false);
            itemHolder.tvPrice.setTextColor(context.getResources().getColor(R.color.maobi_num));
            // A non-empty androidPriceStr replaces the price and appends the combo to the name, so
            // name "Rose" with combo 10 shows "Rosex10".
            if (!TextUtils.isEmpty(item.androidPriceStr)) {
                itemHolder.tvName.setText(item.name + "x" + item.combo);
                itemHolder.tvPrice.setText(item.androidPriceStr);
            } else {
                itemHolder.tvName.setText(item.name);
                itemHolder.tvPrice.setText(item.price);
            }
            //item.free为10时，则是免费礼物，显示免费数量
            if (!TextUtils.isEmpty(item.free) && item.free.equals("10")) {
                itemHolder.tvFreeCount.setVisibility(View.VISIBLE);
                try {
                    // Counts above 99 show "99+", so "150" gives "99+" and "5" gives "5". If count
                    // does not parse as an integer, the exception is caught and the badge text is
                    // left unchanged.
                    if (Integer.valueOf(item.count) > 99) {
                        itemHolder.tvFreeCount.setText("99+");
                    } else {
                        itemHolder.tvFreeCount.setText(item.count);
                    }
                } catch (Exception e) {
                    //Ignore
                }

            } else {
                // Clearing the text as well as hiding it keeps a recycled row from carrying an
                // earlier count.
                itemHolder.tvFreeCount.setVisibility(View.GONE);
                itemHolder.tvFreeCount.setText("");
            }
        } else {
            // Only the price comes from the item here. The icon, name and colour are fixed for
            // bamboo.
            itemHolder.ivImage.setImageResource(R.drawable.bamboo_corner);
            itemHolder.tvName.setText(R.string.bamboo);
            itemHolder.tvPrice.setText(item.price);
            itemHolder.tvPrice.setTextColor(context.getResources().getColor(R.color.bamboo_num));
            itemHolder.tvFreeCount.setVisibility(View.GONE);
        }
        if (item.isSelect) {
            itemHolder.itemView.setBackgroundResource(R.drawable.gift_select_horz_bg);
        } else {
            // Colour 0 is transparent, which removes a highlight left from an earlier selected
            // item on this recycled row.
            itemHolder.itemView.setBackgroundColor(0);
        }
        // The listener is replaced on every bind and captures the position and item of this bind,
        // reporting the row's itemView.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(itemHolder.itemView, position, item);
                }
            }
        });
    }

    public static tv.panda.uikit.adapter.recycler.BaseRecyclerAdapter.BaseViewHolder createViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View itemView = inflater.inflate(R.layout.row_room_fullscreen_gift, parent, false);
        return new RoomFullscreenGiftHolder(itemView);
    }

    public static class RoomFullscreenGiftHolder extends tv.panda.uikit.adapter.recycler.BaseRecyclerAdapter.BaseViewHolder {
        ImageView ivImage;
        TextView tvName;
        TextView tvPrice;
        TextView tvFreeCount;
        FreeCountFrameLayout layoutFreeCount;

        public RoomFullscreenGiftHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.gift_img);
            tvName = (TextView) itemView.findViewById(R.id.gift_name);
            tvPrice = (TextView) itemView.findViewById(R.id.gift_price);
            tvFreeCount = (TextView) itemView.findViewById(R.id.free_gift_count);
            layoutFreeCount = (FreeCountFrameLayout) itemView.findViewById(R.id.free_count_frame);
        }

    }


}
