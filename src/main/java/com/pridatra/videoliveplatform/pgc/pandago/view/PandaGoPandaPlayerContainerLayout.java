/*
 * Player container for this variant. It uses its own layout, rebinds basicControl after the base
 * init, and relays the gift list and login changes to the activities control when that control is
 * PandaGoActivitiesControlLayout.
 */
package com.pridatra.videoliveplatform.pgc.pandago.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.data.model.GiftListInfo;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class PandaGoPandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout
{

    public PandaGoPandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public PandaGoPandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PandaGoPandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_pandago;
    }

    @Override
    public void init(@LayoutRes int layoutResId) {
        super.init(layoutResId);
        // The cast throws ClassCastException if this id holds a view of another type.
        basicControl = (PGCBasicControlLayout) this.findViewById(R.id.layout_basic_control);
    }

    /**
     * If activitiesControl is any other type, the gift list is silently dropped.
     */
    public void setPKGiftList(GiftListInfo info){
        //setPKGiftList to ControlLayout
        if(activitiesControl instanceof PandaGoActivitiesControlLayout){
            ((PandaGoActivitiesControlLayout)activitiesControl).setPKGiftList(info);
        }
    }

    @Override
    public void onLoginStateChanged(boolean login) {
        // The base handling runs before the activities control is told.
        super.onLoginStateChanged(login);

        // notify PandaGoActivitiesControlLayout
        if (activitiesControl instanceof PandaGoActivitiesControlLayout) {
            ((PandaGoActivitiesControlLayout) activitiesControl).onLoginStateChanged(login);
        }
    }
}
