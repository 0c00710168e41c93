/*
 * Pairs a row type with the holder entries for that row, so one item can carry either the top
 * three or a single ranked holder.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pridatra.videoliveplatform.fleet.data.model.stockhelper.StockHolderItemInfo;

import java.util.List;

public class StockMultiItem implements MultiItemEntity {
    private int itemType;
    private List<StockHolderItemInfo> items;

    public StockMultiItem(int type, List<StockHolderItemInfo> list){
        this.itemType = type;
        this.items = list;
    }

    public List<StockHolderItemInfo> getItems() {
        return items;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
