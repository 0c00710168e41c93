/*
 * Binds each fleet join application to a row whose custom layout view renders the entry itself.
 * The adapter only hands that view the item and the host fragment, and wires the accept button's
 * click.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.support.v4.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetApplyItemList;
import com.pridatra.videoliveplatform.fleet.view.layout.LayoutItemApplyFleet;

public class FleetApplyAdapter extends BaseQuickAdapter<FleetApplyItemList.UserApplyFleetBean, BaseViewHolder> {

    private Fragment fragment;

    public FleetApplyAdapter(int layoutResId, Fragment mFragment) {
        super(layoutResId);
        this.fragment = mFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, FleetApplyItemList.UserApplyFleetBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, FleetApplyItemList.UserApplyFleetBean item) {
        LayoutItemApplyFleet layoutItemApplyFleet = (LayoutItemApplyFleet) helper.getView(R.id.layout_item_fleet_apply);
        layoutItemApplyFleet.bindApply(fragment, item);
        // Registering this child click lets the adapter's item-child-click listener receive taps
        // on the accept button.
        helper.addOnClickListener(R.id.tv_accept);
    }
}
