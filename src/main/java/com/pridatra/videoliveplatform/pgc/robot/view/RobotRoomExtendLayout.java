/*
 * Room extension panel for this room type that supplies its own chat layout, titles the gift rank,
 * and routes rank loading and refreshing to the presenter. The tab, listener and top-message calls
 * from the room screen are forwarded to the chat layout, but only when it is a
 * PGCTeamDanmuChatRoomLayout. The base class calls createChatLayout, so what that method returns
 * decides whether these forwards have any effect.
 */
package com.pridatra.videoliveplatform.pgc.robot.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultRoomExtendLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PGCTeamDanmuChatRoomLayout;
import com.pridatra.videoliveplatform.pgc.common.listener.PropPanelListener;
import com.pridatra.videoliveplatform.room.contract.RoomChatHost;
import com.pridatra.videoliveplatform.room.data.remote.request.RoomExtendRequest;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout2;

public class RobotRoomExtendLayout extends PGCDefaultRoomExtendLayout {
    public RobotRoomExtendLayout(Context context) {
        super(context);
    }

    public RobotRoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RobotRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @NonNull
    @Override
    protected RoomChatHost.ChatLayoutHolder createChatLayout() {
        // The chat panel is a RobotChatRoomLayout; the forwarding methods below act only if that
        // class is a PGCTeamDanmuChatRoomLayout.
        return new RobotChatRoomLayout(getContext());
    }

    @Override
    public void setContentLayout(@LayoutRes int layoutId) {
        super.setContentLayout(layoutId);

        // Replaces the gift rank title with the gift_rank_stage string once the base layout
        // exists.
        setGiftRankTitle(getContext().getResources().getString(R.string.gift_rank_stage));

        // Installing this listener routes rank loads and refreshes to this panel's presenter,
        // while extend requests are ignored.
        setRoomExtendLayoutEventListener(new RoomExtendLayout2.RoomExtendEventListener() {
            @Override
            public void onExtendRequest(RoomExtendRequest request) {
            }

            @Override
            public void onLoadRank(Boolean isWeekly) {
                // The flag chooses between weekly and other rank data, as the presenter defines
                // it.
                getPresenter().loadRank(isWeekly);
            }

            @Override
            public void onRefreshRank(Boolean isForceUpdate) {
                getPresenter().refreshRank(isForceUpdate);
            }
        });
    }

    public void onTabSelected(int index) {
        // Keeps the chat panel on the tab chosen in the room screen or the player controls.
        if (chatLayout instanceof PGCTeamDanmuChatRoomLayout) {
            ((PGCTeamDanmuChatRoomLayout) chatLayout).onTabSelected(index);
        }
    }

    public void setTeamDanmuLiveRoomEventListener(PropPanelListener teamDanmuListener) {
        // The same listener instance the room screen gave the player controls, so both views
        // report team messages and tab jumps to one place.
        if (chatLayout instanceof PGCTeamDanmuChatRoomLayout) {
            ((PGCTeamDanmuChatRoomLayout) chatLayout).setTeamDanmuLiveRoomEventListener(teamDanmuListener);
        }
    }

    public void applyTopMessageConfig(PriceListData config) {
        // Passes the config on unchanged; the room screen has already capped it at 16 entries.
        if (chatLayout instanceof PGCTeamDanmuChatRoomLayout) {
            ((PGCTeamDanmuChatRoomLayout) chatLayout).applyTopMessageConfig(config);
        }
    }
}
