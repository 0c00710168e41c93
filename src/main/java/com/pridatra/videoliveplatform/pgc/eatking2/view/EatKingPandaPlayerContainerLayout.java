/*
 * Player container that uses its own layout, rebinds the basic control box from it, and passes
 * gift data and login changes to the activities control. Each forwarding method acts only when
 * activitiesControl is an EatKingActivitiesControlLayout and does nothing otherwise, so the live
 * room can call them without checking the control type.
 */
package com.pridatra.videoliveplatform.pgc.eatking2.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class EatKingPandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {

    public EatKingPandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public EatKingPandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EatKingPandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return (R.layout.room_layout_panda_player_container_eatking);
    }

    /**
     * basicControl is looked up again after the base setup, so it points to the control box in the
     * inflated layout.
     */
    @Override
    public void initLayout(@LayoutRes int layoutId) {
        super.initLayout(layoutId);
        // 控制盒子容器
        basicControl = (PGCBasicControlLayout) findViewById(R.id.layout_basic_control);
    }

    public void setPKGiftList(GiftListData input){
        if (activitiesControl instanceof EatKingActivitiesControlLayout) {
            ((EatKingActivitiesControlLayout) activitiesControl).setPKGiftList(input);
        }
    }

    public void setFreeGiftList(GiftListData input){
        if (activitiesControl instanceof EatKingActivitiesControlLayout) {
            ((EatKingActivitiesControlLayout) activitiesControl).setFreeGiftList(input);
        }

    }

    /**
     * Reached from the room layout's stopGiftCountdown; it resets the free gift count on the
     * activities control.
     */
    public void resetFreeGift(){
        if (activitiesControl instanceof EatKingActivitiesControlLayout) {
            ((EatKingActivitiesControlLayout) activitiesControl).resetFreeGiftCount();
        }
    }
    /**
     * free_num is passed on as the raw string, with no parsing here.
     */
    public void setFreeNum(String free_num){
        if (activitiesControl instanceof EatKingActivitiesControlLayout) {
            ((EatKingActivitiesControlLayout) activitiesControl).setFreeGiftCount(free_num);
        }
    }

    /**
     * The base reaction runs first, then the activities control refreshes for the new login state.
     */
    @Override
    public void onLoginChanged(boolean login) {
        super.onLoginChanged(login);
        if (activitiesControl instanceof EatKingActivitiesControlLayout) {
            ((EatKingActivitiesControlLayout) activitiesControl).refreshOnLogin(login);
        }
    }
}
