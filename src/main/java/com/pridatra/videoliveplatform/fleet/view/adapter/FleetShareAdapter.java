/*
 * Lists share targets, each drawn from a pair of resource ids for its icon and its label.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.IconNameRes;

public class FleetShareAdapter extends BaseQuickAdapter<IconNameRes, BaseViewHolder> {

    public FleetShareAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, IconNameRes item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, IconNameRes item) {
        ImageView mIvFleetShareIcon = (ImageView) helper.getView(R.id.iv_fleet_share_icon);
        TextView mTvFleetShareName = (TextView) helper.getView(R.id.tv_fleet_share_name);
        // iconResId must be a drawable resource id.
        mIvFleetShareIcon.setImageResource(item.iconResId);
        // nameResId goes to the int overload of setText, so it must be a string resource id rather
        // than a number to display.
        mTvFleetShareName.setText(item.nameResId);
    }
}
