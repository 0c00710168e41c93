/*
 * Player container for the Avalon room that forwards vote visibility, the event listener, tab
 * selection and top-message config to its basic control when that is an AvalonBasicControlLayout.
 * It also turns the top-message config into its own send config and takes the avatar for sent top
 * messages from the portrait chosen in the fullscreen control.
 */
package com.pridatra.videoliveplatform.pgc.avalon.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class AvalonPandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {
    public AvalonPandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public AvalonPandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvalonPandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_avalon;
    }

    public void setVoteVisible(boolean voteVisible) {
        if(basicControl instanceof AvalonBasicControlLayout) {
            ((AvalonBasicControlLayout) basicControl).setVoteVisible(voteVisible);
        }
    }

    public void setAvalonLiveRoomEventListener(AvalonLiveRoomLayout.LiveRoomEventListener eventListener) {
        if(basicControl instanceof AvalonBasicControlLayout) {
            ((AvalonBasicControlLayout) basicControl).setAvalonLiveRoomEventListener(eventListener);
        }
    }

    public void selectTab(int tabIndex) {
        if(basicControl instanceof AvalonBasicControlLayout) {
            ((AvalonBasicControlLayout) basicControl).selectTab(tabIndex);
        }
    }

    public void setTopMessageConfig(PriceListData topMessageConfig) {
        if(basicControl instanceof AvalonBasicControlLayout) {
            ((AvalonBasicControlLayout) basicControl).setTopMessageConfig(topMessageConfig);
        }

        // The send config is rebuilt only when PGC is enabled and a config was given; otherwise
        // the previous mSendTopMsgConfig is kept.
        if(mRoomStatus.isPgcEnabled() && topMessageConfig != null) {
            mSendTopMsgConfig = topMessageConfig.toSendConfig();
        }
    }

    @Override
    protected String getSendTopMsgAvatar() {
        // With an Avalon basic control the avatar is the selected portrait image, an empty string
        // when its fullscreen control is not the Avalon one; otherwise the parent's avatar is
        // used.
        if(basicControl instanceof AvalonBasicControlLayout) {
            return ((AvalonBasicControlLayout) basicControl).getCurrentSelectPortraitImg();
        } else {
            return super.getSendTopMsgAvatar();
        }
    }
}
