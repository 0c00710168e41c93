/*
 * Player container for this variant that uses its own layout and relays the PK gift list from the
 * room layout to its activities control. The list reaches the control only when that control is a
 * StrangeActivitiesControlLayout, which uses it to fill its gift popup.
 */
package com.pridatra.videoliveplatform.pgc.strange.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.data.model.PkGiftListInfo;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class StrangePandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {

    public StrangePandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public StrangePandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrangePandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_strange;
    }

    public void setPKGiftList(PkGiftListInfo pkGiftListInfo) {
        // Any other control type silently drops the list.
        if (activitiesControl instanceof StrangeActivitiesControlLayout) {
            ((StrangeActivitiesControlLayout) activitiesControl).setPKGiftList(pkGiftListInfo);
        }
    }

}
