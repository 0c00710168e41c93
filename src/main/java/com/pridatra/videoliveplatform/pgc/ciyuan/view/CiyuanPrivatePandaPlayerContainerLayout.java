/*
 * Player container for a private room that forwards host info and the PK gift list to its
 * activities layout. Both setters pass the value on only when the inherited activitiesLayout is a
 * CiyuanPrivateActivitiesControlLayout. Otherwise the value is silently dropped.
 */
package com.pridatra.videoliveplatform.pgc.ciyuan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.HostInfo;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.PkGiftList;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class CiyuanPrivatePandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout{
    public CiyuanPrivatePandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public CiyuanPrivatePandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CiyuanPrivatePandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        // This layout must hold a CiyuanPrivateActivitiesControlLayout as activitiesLayout, or the
        // setters below have no effect.
        return R.layout.room_layout_panda_player_container_ciyuan_private;
    }

    public void setHostInfo(HostInfo hostInfo) {
        // The instanceof test also fails for a null activitiesLayout, so a call made before the
        // layout exists is ignored.
        if (activitiesLayout instanceof CiyuanPrivateActivitiesControlLayout) {
            ((CiyuanPrivateActivitiesControlLayout) activitiesLayout).setHostInfo(hostInfo);
        }
    }

    public void setPKGiftList(PkGiftList pkEnergyList) {
        // Only the reference is forwarded, and the control layout reads it when the vote popup
        // opens.
        if (activitiesLayout instanceof CiyuanPrivateActivitiesControlLayout) {
            ((CiyuanPrivateActivitiesControlLayout) activitiesLayout).setPKGiftList(pkEnergyList);
        }
    }
}
