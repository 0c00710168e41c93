/*
 * Player container for the private music room. It takes basicControl from its own layout and
 * relays PK gift lists and login changes to the activities control. Both relays act only when
 * activitiesControl is a MusicCenturyPrivateActivitiesControlLayout and do nothing for any other
 * control.
 */
package com.pridatra.videoliveplatform.pgc.musiccentury.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class MusicCenturyPrivatePandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {
    public MusicCenturyPrivatePandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public MusicCenturyPrivatePandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicCenturyPrivatePandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_musiccentury_private;
    }

    /**
     * Runs after super.inflateLayout, so this lookup replaces any basicControl set there
     * with the view from this layout.
     */
    @Override
    public void inflateLayout(@LayoutRes int layoutResId) {
        super.inflateLayout(layoutResId);
        basicControl = (PGCBasicControlLayout) findViewById(R.id.layout_basic_control);
    }

    /**
     * Called by MusicCenturyPrivateLiveRoomLayout.setPKGiftList; this is the link that gets the
     * gift list to the control that owns the vote button.
     */
    public void setPKGiftList(GiftListData giftList) {
        if (activitiesControl instanceof MusicCenturyPrivateActivitiesControlLayout) {
            ((MusicCenturyPrivateActivitiesControlLayout) activitiesControl).setPKGiftList(giftList);
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // The base handling runs first, then the activities control is told; that control's method
        // is empty.
        super.onLoginStateChanged(isLogin);
        if (activitiesControl instanceof MusicCenturyPrivateActivitiesControlLayout) {
            ((MusicCenturyPrivateActivitiesControlLayout) activitiesControl).onLoginStateChanged(isLogin);
        }
    }
}
