/*
 * Player container for the music century public room. It inflates its own layout and binds
 * basicControl to the PGC control view. It forwards the PK gift list and login-state changes to
 * activitiesControl, but only when that view is a MusicCenturyPublicActivitiesControlLayout. The
 * gift list arrives from MusicCenturyPublicLiveRoomLayout.setPKGiftList.
 */
package com.pridatra.videoliveplatform.pgc.musiccentury.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class MusicCenturyPublicPandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {

    public MusicCenturyPublicPandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public MusicCenturyPublicPandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicCenturyPublicPandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_musiccentury_public;
    }

    @Override
    public void initView(@LayoutRes int layoutResId) {
        super.initView(layoutResId);

        // Binds basicControl to the PGC control view in this layout, after the parent's
        // initView has run.
        basicControl = (PGCBasicControlLayout) findViewById(R.id.layout_basic_control);
    }

    /**
     * Ignored when activitiesControl is null or of any other type, because instanceof is false in
     * both cases.
     */
    public void setPKGiftList(GiftListData pkGiftList) {
        if (activitiesControl instanceof MusicCenturyPublicActivitiesControlLayout) {
            ((MusicCenturyPublicActivitiesControlLayout) activitiesControl).setPKGiftList(pkGiftList);
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        // The parent's handling runs first, so the activities control is told only after the
        // parent has processed the new login state.
        super.onLoginStateChanged(isLogin);
        if (activitiesControl instanceof MusicCenturyPublicActivitiesControlLayout) {
            ((MusicCenturyPublicActivitiesControlLayout) activitiesControl).onLoginStateChanged(isLogin);
        }
    }
}
