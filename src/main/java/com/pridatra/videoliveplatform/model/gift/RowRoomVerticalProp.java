/*
 * Static helpers that show PropInfo.PropData items in the vertical gift grid. createViewHolder
 * inflates the row and wraps it in RoomVerticalPropHolder, and bindViewHolder fills that holder
 * from one item. Type 1 gifts show their server icon (or a default picture when it has no URL),
 * price and an optional free-count badge. Type 2 is drawn as bamboo. Any other type skips these
 * view updates and only gets the selection background and click listener.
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

import tv.panda.network.util.UrlUtil;
import tv.panda.videoliveplatform.PandaApplication;

/**
 * 普通礼物item
 */
public class RowRoomVerticalProp {

    public static <T> void bindViewHolder(final Context context, final PandaApplication mPandaApp, RecyclerView.ViewHolder holder
            , final int position, final T data, final GiftListAdapter.OnItemClickListener listener) {
        // Unchecked casts: data must be a PropData and holder must be the one built by
        // createViewHolder. context must be an Activity for the image loader.
        final PropInfo.PropData item = (PropInfo.PropData) data;
        final RoomVerticalPropHolder priHolder = (RoomVerticalPropHolder) holder;
        if (1 == item.type) {
            String url = UrlUtil.getImageUrl(item.img.icon);
            // An empty URL uses the default picture directly instead of going through the image
            // loader.
            if (!TextUtils.isEmpty(url)) {
                mPandaApp.getImageLoader().loadImage((Activity) context, priHolder.giftImg,
                        R.drawable.gift_list_default, url, false);
            } else {
                priHolder.giftImg.setImageResource(R.drawable.gift_list_default);
            }
            priHolder.giftName.setText(item.name);
            priHolder.giftPrice.setText(item.price);
            priHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.maobi_num));
            // A non-empty androidPriceStr takes precedence over price. Unlike the fullscreen row,
            // the name never gets a combo suffix.
            if (!TextUtils.isEmpty(item.androidPriceStr)) {
                priHolder.giftName.setText(item.name);
                priHolder.giftPrice.setText(item.androidPriceStr);
                priHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.maobi_num));
            } else {
                priHolder.giftName.setText(item.name);
                priHolder.giftPrice.setText(item.price);
                priHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.maobi_num));
            }
            //item.free为10时，则是免费礼物，显示免费数量
            if (!TextUtils.isEmpty(item.free) && item.free.equals("10")) {
                priHolder.freeGiftCount.setVisibility(View.VISIBLE);
                try {
                    // Counts above 99 show "99+", so "120" gives "99+" and "7" gives "7". If count
                    // does not parse as an integer, the raw count string is shown instead.
                    if (Integer.valueOf(item.count) > 99) {
                        priHolder.freeGiftCount.setText("99+");
                    } else {
                        priHolder.freeGiftCount.setText(item.count);
                    }
                } catch (Exception e) {
                    priHolder.freeGiftCount.setText(item.count);
                }

            } else {
                // Hiding and clearing the badge keeps a recycled cell from showing an earlier
                // item's count.
                priHolder.freeGiftCount.setVisibility(View.GONE);
                priHolder.freeGiftCount.setText("");
            }
        } else if (2 == item.type) {
            priHolder.giftImg.setImageResource(R.drawable.bamboo_corner);
            priHolder.giftName.setText(R.string.bamboo);
            // Bamboo has no free count, so the badge is hidden on a recycled cell.
            priHolder.freeGiftCount.setVisibility(View.GONE);
            priHolder.giftPrice.setText(item.price);
            priHolder.giftPrice.setTextColor(context.getResources().getColor(R.color.bamboo_num));
        }

        // Selected items get the vertical highlight. Colour 0 (transparent) resets recycled cells.
        if (item.isSelect) {
            priHolder.itemView.setBackgroundResource(R.drawable.gift_select_vert_bg);
        } else {
            priHolder.itemView.setBackgroundColor(0);
        }
        // Rebound on every bind so the captured position and item match the current data. The
        // clicked view passed on is the row itself.
        priHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position, item);
                }
            }
        });

    }

    /**
     * Inflates row_room_gift_item without attaching it to parent, leaving attachment to the
     * RecyclerView.
     */
    public static tv.panda.uikit.adapter.recycler.BaseRecyclerAdapter.BaseViewHolder createViewHolder(Context context, ViewGroup parent, LayoutInflater inflater) {
        View itemView = inflater.inflate(R.layout.row_room_gift_item, parent, false);
        return new RoomVerticalPropHolder(itemView);
    }

    /**
     * Public view references are looked up once per inflated row so each bind can reuse them.
     */
    public static class RoomVerticalPropHolder extends tv.panda.uikit.adapter.recycler.BaseRecyclerAdapter.BaseViewHolder {
        public ImageView giftImg;
        public TextView giftName;
        public TextView giftPrice;
        public TextView freeGiftCount;

        public RoomVerticalPropHolder(View itemView) {
            super(itemView);
            giftImg = (ImageView) itemView.findViewById(R.id.gift_img);
            giftName = (TextView) itemView.findViewById(R.id.gift_name);
            giftPrice = (TextView) itemView.findViewById(R.id.gift_price);
            freeGiftCount = (TextView) itemView.findViewById(R.id.free_gift_count);
        }
    }

}
