/*
 * Draws a row of fleet levels against one selected level held by the adapter. Each item's look
 * depends on whether its level is below, at or above that selection.
 */
package com.pridatra.videoliveplatform.fleet.view.adapter;

import android.support.annotation.LayoutRes;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetDisplayState;

import java.util.List;

public class FleetLevelAdapter extends BaseQuickAdapter<FleetDisplayState, BaseViewHolder> {

    /**
     * The selected level, where any negative value passed in is stored as 0.
     */
    private int selectedLevel = 0;

    public FleetLevelAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FleetDisplayState item) {
        bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder helper, FleetDisplayState item) {
        ImageView mIvLevel = (ImageView) helper.getView(R.id.iv_fleet_level);
        // With selection 2, level 1 shows its passed image with no background. Level 2 shows the
        // select icon over its selected background. Level 3 shows the relate icon over that same
        // background.
        if(item.getLevel() < selectedLevel){
            mIvLevel.setImageResource(item.getResIdPass());
            mIvLevel.setBackgroundResource(0);
        } else if(item.getLevel() == selectedLevel){
            mIvLevel.setImageResource(R.drawable.icon_front_fleet_level_select);
            mIvLevel.setBackgroundResource(item.getResIdSelected());
        }
        else{
            mIvLevel.setBackgroundResource(item.getResIdSelected());
            mIvLevel.setImageResource(R.drawable.icon_front_fleet_level_select_relate);
        }
    }

    /**
     * 设置选择等级
     *
     * @param selection
     */
    public void setSelection(int selection) {
        selectedLevel = selection < 0 ? 0 : selection;
        // All rows are redrawn because changing the selection can change how any item looks.
        notifyDataSetChanged();
    }

    public void setLevels(List<FleetDisplayState> levels,int selection){
        // The selection is stored before setNewData so the rebind that setNewData triggers uses
        // the new level.
        this.selectedLevel = selection < 0 ? 0 : selection;
        setNewData(levels);
    }
}
