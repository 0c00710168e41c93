/*
 * Binds a shareholder ranking list with two row types. Type 16 is one row holding the top three
 * holders, and type 17 is a row for a single ranked holder. Each StockMultiItem carries a list,
 * and the row type decides how many of its entries are read. Names, shares with a percent sign and
 * avatars are filled in. Empty top-three slots get placeholder text and the default image.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.stockhelper.StockHolderItemInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import tv.panda.videoliveplatform.api.ImageService;

public class StockItemMuQuickAdapter extends BaseMultiItemQuickAdapter<StockMultiItem, BaseViewHolder> {

    /**
     * Must be an Activity, because it is cast to one for every avatar load.
     */
    private Context context;
    private ImageService imageService;

    public StockItemMuQuickAdapter(Context mContext, ImageService mService) {
        // Starts with no data; rows arrive later through the base adapter.
        super(null);
        this.imageService = mService;
        this.context = mContext;
        //16: 前三名布局, 17: 排名条目布局
        addItemType(16, R.layout.stock_item_one_layout);
        addItemType(17, R.layout.stock_item_two_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, StockMultiItem item) {
        bindMultiItem(helper, item);
    }

    protected void bindMultiItem(BaseViewHolder helper, StockMultiItem item) {
        switch (helper.getItemViewType()) {
            case 16:
                List<StockHolderItemInfo> topThree = item.getItems();
                if (topThree != null) {
                    int size = topThree.size();
                    // Slots with no holder get placeholder text, so with two entries the third
                    // slot shows the empty name and share. An empty or null list binds nothing,
                    // and a recycled row keeps what it showed.
                    if (size >= 3) {
                        bindLevelOne(helper, topThree.get(0));
                        bindLevelTwo(helper, topThree.get(1));
                        bindLevelThree(helper, topThree.get(2));
                    } else if (size >= 2) {
                        bindLevelOne(helper, topThree.get(0));
                        bindLevelTwo(helper, topThree.get(1));
                        bindEmptyLevelThree(helper);
                    } else if (size >= 1) {
                        bindLevelOne(helper, topThree.get(0));
                        bindEmptyLevelTwo(helper);
                        bindEmptyLevelThree(helper);
                    }
                }
                break;
            case 17:
                List<StockHolderItemInfo> itemInfos = item.getItems();
                if (itemInfos != null) {
                    int size = itemInfos.size();
                    // Only the first entry is used; a rank row with an empty list is left as it
                    // was.
                    if (size >= 1) {
                        bindRankItem(helper, itemInfos.get(0));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the second slot with the empty-name and empty-share strings and the default avatar.
     */
    private void bindEmptyLevelTwo(BaseViewHolder helper) {
        if (helper != null) {
            helper.setText(R.id.tv_stock_level_two_name, context.getString(R.string.fleet_rank_name_empty));
            helper.setText(R.id.tv_stock_level_two_stock, context.getString(R.string.fleet_rank_num_empty));
            ((CircleImageView) helper.getView(R.id.iv_stock_level_two_head)).setImageResource(R.drawable.car_level_default_bg);
        }
    }

    /**
     * Same as the empty second slot, for the third-place views.
     */
    private void bindEmptyLevelThree(BaseViewHolder helper) {
        if (helper != null) {
            helper.setText(R.id.tv_stock_level_three_name, context.getString(R.string.fleet_rank_name_empty));
            helper.setText(R.id.tv_stock_level_three_stock, context.getString(R.string.fleet_rank_num_empty));
            ((CircleImageView) helper.getView(R.id.iv_stock_level_three_head)).setImageResource(R.drawable.car_level_default_bg);
        }
    }

    /**
     * Shows the holder's nickname and stockrate with a percent sign, so 12.5 reads 12.5%. Loads
     * the avatar with the default image as placeholder; item.userinfo must be set.
     */
    private void bindLevelOne(BaseViewHolder helper, StockHolderItemInfo item) {
        if (helper != null && item != null) {
            helper.setText(R.id.tv_stock_level_one_name, item.userinfo.nickName);
            helper.setText(R.id.tv_stock_level_one_stock, item.stockrate + "%");
            CircleImageView ivHead = helper.getView(R.id.iv_stock_level_one_head);
            imageService.loadImageInActivity(((Activity) context), ivHead, R.drawable.car_level_default_bg, item.userinfo.avatar, true);
        }
    }

    /**
     * Same binding as first place, for the second-place views.
     */
    private void bindLevelTwo(BaseViewHolder helper, StockHolderItemInfo item) {
        if (helper != null && item != null) {
            helper.setText(R.id.tv_stock_level_two_name, item.userinfo.nickName);
            helper.setText(R.id.tv_stock_level_two_stock, item.stockrate + "%");
            CircleImageView ivHead = helper.getView(R.id.iv_stock_level_two_head);
            imageService.loadImageInActivity(((Activity) context), ivHead, R.drawable.car_level_default_bg, item.userinfo.avatar, true);
        }
    }

    /**
     * Same binding as first place, for the third-place views.
     */
    private void bindLevelThree(BaseViewHolder helper, StockHolderItemInfo item) {
        if (helper != null && item != null) {
            helper.setText(R.id.tv_stock_level_three_name, item.userinfo.nickName);
            helper.setText(R.id.tv_stock_level_three_stock, item.stockrate + "%");
            CircleImageView ivHead = helper.getView(R.id.iv_stock_level_three_head);
            imageService.loadImageInActivity(((Activity) context), ivHead, R.drawable.car_level_default_bg, item.userinfo.avatar, true);
        }
    }

    private void bindRankItem(BaseViewHolder helper, StockHolderItemInfo item) {
        if (helper != null && item != null) {
            //首先水平分割线处理
            View divider = helper.getView(R.id.view_divider_stock_item_layout);
            if (divider != null) {
                // The divider is hidden under the row at the last data position, so with 10 items
                // position 9 has none.
                divider.setVisibility(helper.getLayoutPosition() == mData.size() - 1 ? View.GONE : View.VISIBLE);
            }

            //用户昵称
            helper.setText(R.id.tv_stock_item_user_name, item.userinfo.nickName);
            //等级的stock
            helper.setText(R.id.tv_stock_item_user_level_stock, item.stockrate + "%");
            //排名
            helper.setText(R.id.tv_stock_item_level_number, String.valueOf(item.rank));
            //头像
            CircleImageView ivHead = helper.getView(R.id.iv_stock_item_user_name);
            imageService.loadImageInActivity(((Activity) context), ivHead, R.drawable.car_level_default_bg, item.userinfo.avatar, true);
        }
    }
}
