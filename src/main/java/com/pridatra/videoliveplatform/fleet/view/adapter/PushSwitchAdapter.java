/*
 * Shows one push notification switch per entry and hands the drawing of each row to
 * PushSwitchLayout.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetPushSwitchEntity;
import com.pridatra.videoliveplatform.fleet.view.layout.PushSwitchLayout;

public class PushSwitchAdapter extends BaseQuickAdapter<FleetPushSwitchEntity.SwitchEntity, BaseViewHolder> {

    public PushSwitchAdapter(int layoutResId) {
        // Starts with no data; entries are supplied later through the base adapter.
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FleetPushSwitchEntity.SwitchEntity item) {
        bindSwitch(helper, item);
    }

    protected void bindSwitch(BaseViewHolder helper, FleetPushSwitchEntity.SwitchEntity item) {
        PushSwitchLayout pushSwitchLayout = helper.getView(R.id.layout_pushswitch);
        // Toggling the switch is reported through the adapter's item child click listener.
        helper.addOnClickListener(R.id.switch_push);
        pushSwitchLayout.bindSwitch(item);
    }
}
