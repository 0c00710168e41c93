/*
 * Renders fleet gifts, each with an icon, a name and a price, and marks the chosen gift by giving
 * its row a different background.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGiftItemList;

import tv.panda.videoliveplatform.api.ImageService;

public class FleetGiftAdapter extends BaseQuickAdapter<FleetGiftItemList.FleetGift, BaseViewHolder> {

    private ImageService imageService;
    private Context context;

    public FleetGiftAdapter(int layoutResId, Context context, ImageService imageService) {
        super(layoutResId);
        this.imageService = imageService;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FleetGiftItemList.FleetGift item) {
          bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder helper, FleetGiftItemList.FleetGift item) {
        View mLLGift = helper.getView(R.id.ll_gift);
        ImageView mIvGift = (ImageView) helper.getView(R.id.iv_gift);
        TextView mTvGiftName = (TextView) helper.getView(R.id.tv_gift_name);
        TextView mTvGiftPrice = (TextView) helper.getView(R.id.tv_gift_price);

        // Both branches set a background because recycled holders keep the previous item's
        // background.
        if (item.isSelect) {
            mLLGift.setBackgroundResource(R.drawable.bg_corner8_gray_ee);
        } else {
            mLLGift.setBackgroundResource(R.drawable.bg_corner15_white);
        }
        // Loads the gift icon from item.icon, with icon_fleet_nogift as the placeholder drawable.
        imageService.loadImage(mIvGift, R.drawable.icon_fleet_nogift, item.icon, false);
        mTvGiftName.setText(item.name);
        // The price label is item.price followed by the maobi string resource, so a price of "100"
        // shows as "100" plus that suffix. context is used only to read this resource.
        mTvGiftPrice.setText(item.price.concat(context.getResources().getString(R.string.maobi)));

    }
}
