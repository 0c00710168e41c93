/*
 * A grid adapter that builds one item_fun_nearby_card per MainPageItem. It hands each card's
 * NearbyItemLayout the item together with the category and nearby flag fixed at construction.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.fun.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.view.layout.NearbyItemLayout;

public class NearbyJuniorAdapter extends BaseQuickAdapter<MainPageItem, BaseViewHolder> {

    Context context;
    Category category;
    boolean nearby;

    public NearbyJuniorAdapter(Context context, Category cate, boolean nearby) {
        // BaseQuickAdapter takes null data as an empty item list; pages are added to it later
        // through the adapter.
        super(R.layout.item_fun_nearby_card, null);
        this.context = context;
        this.category = cate;
        this.nearby = nearby;
    }

    protected void bindItem(BaseViewHolder helper, MainPageItem item) {
        // The view with id item_nearby in the card layout must be a NearbyItemLayout, or the
        // generic getView result throws ClassCastException here.
        NearbyItemLayout nearbyItemLayout = helper.getView(R.id.item_nearby);
        nearbyItemLayout.bind(category, item, nearby);
    }

    @Override protected void convert(BaseViewHolder baseViewHolder, MainPageItem o) {
        bindItem(baseViewHolder, o);
    }
}
