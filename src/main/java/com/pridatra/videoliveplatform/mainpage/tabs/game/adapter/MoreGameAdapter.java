/*
 * Binds each GameCateItem row of the more-games list into a layout_item_top_cate view, handing the
 * parent Category and the item to LiveAggregateEntryLayout.bindMoreGame, which renders the entry.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.game.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.view.layout.LiveAggregateEntryLayout;
import com.pridatra.videoliveplatform.mainpage.tabs.game.data.model.GameCateItem;

public class MoreGameAdapter extends BaseQuickAdapter<GameCateItem,BaseViewHolder> {
    public Context context;
    public Category category;

    public MoreGameAdapter(Context context,Category category) {
        // No initial rows are given; the data list is filled later through the base adapter.
        super(R.layout.layout_item_top_cate,null);
        this.context = context;
        this.category = category;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GameCateItem mainCate) {
        convertItem(baseViewHolder, mainCate);
    }

    /**
     * The item_top_cate view must be a LiveAggregateEntryLayout for the cast, and every row is
     * bound with the same category.
     */
    protected void convertItem(BaseViewHolder helper, GameCateItem item) {
        LiveAggregateEntryLayout liveAggregateEntryLayout = helper.getView(R.id.item_top_cate);
        liveAggregateEntryLayout.bindMoreGame(category,item);
    }
}
