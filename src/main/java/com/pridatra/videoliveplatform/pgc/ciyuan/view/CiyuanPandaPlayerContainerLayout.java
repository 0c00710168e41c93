/*
 * Player container for this PGC variant. Every constructor clears featureEnabled after the base
 * setup, the container uses its own layout resource, and it passes the PK gift list on to the
 * activities control.
 */
package com.pridatra.videoliveplatform.pgc.ciyuan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.PkGiftList;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class CiyuanPandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {

    public CiyuanPandaPlayerContainerLayout(Context context) {
        super(context);
        initDefaults();
    }

    public CiyuanPandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public CiyuanPandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    /**
     * Runs at the end of each constructor, after super, so any value set during base construction
     * is overwritten.
     */
    private void initDefaults() {
        featureEnabled = false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_ciyuan;
    }

    /**
     * Passed on only when activitiesControl is a CiyuanActivitiesControlLayout; otherwise
     * the list is dropped.
     */
    public void setPKGiftList(PkGiftList pkEnergyList) {
        if(activitiesControl instanceof CiyuanActivitiesControlLayout) {
            ((CiyuanActivitiesControlLayout)activitiesControl).setPKGiftList(pkEnergyList);
        }
    }

}
