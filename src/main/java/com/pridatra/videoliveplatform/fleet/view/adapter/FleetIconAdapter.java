/*
 * Shows selectable fleet icons, drawing each icon from its resource id and overlaying a selected
 * marker on the chosen one. Selection state is read from each item, so callers change the items
 * and then refresh the adapter.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetSelectableItem;

public class FleetIconAdapter extends BaseQuickAdapter<FleetSelectableItem, BaseViewHolder> {
    private Context context;

    public FleetIconAdapter(@LayoutRes int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FleetSelectableItem item) {
        bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder helper, FleetSelectableItem item) {
        ImageView mFleetIcon = (ImageView) helper.getView(R.id.iv_fleet_icon);
        ImageView mFleetIconSelect = (ImageView) helper.getView(R.id.iv_fleet_select);
        // getResId is used as a drawable resource for the icon's background.
        mFleetIcon.setBackgroundResource(item.getResId());
        // Setting background resource 0 removes the marker, so a recycled view that showed a
        // selected item does not keep it.
        if (item.isSelected()) {
            mFleetIconSelect.setBackgroundResource(R.drawable.icon_fleet_selected);
        } else {
            mFleetIconSelect.setBackgroundResource(0);
        }
    }
}
