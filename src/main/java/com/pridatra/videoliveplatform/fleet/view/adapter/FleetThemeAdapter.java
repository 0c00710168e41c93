/*
 * Shows selectable fleet themes, each drawn from its resource id with a selection frame over the
 * chosen one. Selection is read from each item, so callers update the items and then refresh the
 * adapter.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.SelectableResItem;

public class FleetThemeAdapter extends BaseQuickAdapter<SelectableResItem, BaseViewHolder> {

    public FleetThemeAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectableResItem item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, SelectableResItem item) {
        ImageView mIvFleetTheme = (ImageView) helper.getView(R.id.iv_fleet_theme);
        ImageView mIvFleetSelect = (ImageView) helper.getView(R.id.iv_fleet_select);
        if (item.isSelected()) {
            mIvFleetSelect.setBackgroundResource(R.drawable.bg_fleet_theme_selected);
        } else {
            // Resource 0 clears the frame so a recycled row that showed a selected theme does not
            // stay marked.
            mIvFleetSelect.setBackgroundResource(0);
        }

        // The theme image is set as the view's background, not as its image source.
        mIvFleetTheme.setBackgroundResource(item.getResId());
    }
}
