/*
 * Player container for the Texas Poker room that binds a Texas Poker basic control from its own
 * layout and exposes entry points the live room calls. Each public method checks a control's
 * runtime type and forwards the call to it, so tab index, event listener, top message config, jing
 * cai visibility and room module data reach the controls through this class. The top message
 * avatar comes from the basic control's selected portrait when that control is the Texas Poker
 * type.
 */
package com.pridatra.videoliveplatform.pgc.texaspoker.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.data.model.RoomModuleData;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

/**
 * 德州扑克直播间播放器容器布局
 */
public class TexasPokerPandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {
    public TexasPokerPandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public TexasPokerPandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TexasPokerPandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_texaspoker;
    }

    @Override
    public void initLayout(@LayoutRes int layoutId) {
        // basicControl is re-bound from this layout's own view. Every Texas Poker cast below
        // depends on that view being a TexasPokerBasicControlLayout, and otherwise the call does
        // nothing.
        super.initLayout(layoutId);
        basicControl = (PGCBasicControlLayout) findViewById(R.id.layout_basic_control);
    }

    /**
     * Sets the fullscreen index on the basic control so it follows a tab switch made elsewhere.
     */
    public void selectTab(int index) {
        if (basicControl instanceof TexasPokerBasicControlLayout) {
            ((TexasPokerBasicControlLayout) basicControl).setFullscreenIndex(index);
        }
    }

    public void setTexasPokerLiveRoomEventListener(TexasPokerLiveRoomLayout.TexasPokerRoomEventListener listener) {
        if (basicControl instanceof TexasPokerBasicControlLayout) {
            ((TexasPokerBasicControlLayout) basicControl).setTexasPokerLiveRoomEventListener(listener);
        }
    }

    public void onTopMessageConfig(PriceListData topMessageConfig) {
        if (basicControl instanceof TexasPokerBasicControlLayout) {
            ((TexasPokerBasicControlLayout) basicControl).setTopMessageConfig(topMessageConfig);
        }
        // The avatar is stored only for a logged-in user with a non-null config. Otherwise the
        // previous topMessageAvatar stays.
        if (loginManager.isLogin() && topMessageConfig != null) {
            topMessageAvatar = topMessageConfig.getAvatar();
        }
    }

    public void onRoomModuleData(RoomModuleData pgcRoomModuleData) {
        // This has no effect unless activitiesControl is a
        // TexasPokerActivitiesControlLayout.
        if (activitiesControl instanceof TexasPokerActivitiesControlLayout) {
            ((TexasPokerActivitiesControlLayout) activitiesControl).setRoomModuleData(pgcRoomModuleData);
        }
    }

    /**
     * Called from both the danmu message path and the jing cai state path of the live room. A
     * basic control of another type ignores it.
     */
    public void setJingCaiVisible(boolean visible) {
        if (basicControl instanceof TexasPokerBasicControlLayout) {
            ((TexasPokerBasicControlLayout) basicControl).setJingCaiVisible(visible);
        }
    }

    @Override
    public void onLoginChanged(boolean isLogined) {
        super.onLoginChanged(isLogined);
        // The activities control also receives login changes, after the parent's own handling.
        if (activitiesControl instanceof TexasPokerActivitiesControlLayout) {
            ((TexasPokerActivitiesControlLayout) activitiesControl).onLoginStateChanged(isLogined);
        }
    }

    @Override
    protected String getSendTopMsgAvatar() {
        // Falls back to the parent's avatar when basicControl is not the Texas Poker type.
        return basicControl instanceof TexasPokerBasicControlLayout ? ((TexasPokerBasicControlLayout) basicControl).getCurrentSelectPortraitImg() : super.getSendTopMsgAvatar();
    }
}
