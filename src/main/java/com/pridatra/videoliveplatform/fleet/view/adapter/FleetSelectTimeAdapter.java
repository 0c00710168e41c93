/*
 * Lists time choices and leaves all drawing of each choice to the custom LayoutFleetSelectTimeItem
 * view in the row. The adapter only finds that view by id and hands it the item.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.TimeSelectItem;
import com.pridatra.videoliveplatform.fleet.view.layout.LayoutFleetSelectTimeItem;

public class FleetSelectTimeAdapter extends BaseQuickAdapter<TimeSelectItem, BaseViewHolder> {

    public FleetSelectTimeAdapter(int layoutResId) {
        // Starts without a list, and items are supplied later through the base adapter's data
        // methods.
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimeSelectItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, TimeSelectItem item) {
        LayoutFleetSelectTimeItem layoutFleetSelectTimeItem = (LayoutFleetSelectTimeItem) helper.getView(R.id.layout_fleet_select_time);
        layoutFleetSelectTimeItem.bindSelectTime(item);
    }
}
