/*
 * Player container for this room type that uses its own layout and passes login changes, the room
 * id, chat events, the fragment event listener and control release on to its controls. The
 * inherited activitiesControl and basicControl are cast to DiffActivitiesControlLayout and
 * DiffBasicControlLayout, so the inflated layout must provide those classes or the casts throw
 * ClassCastException.
 */
package com.pridatra.videoliveplatform.pgc.different.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.data.event.ChatEvent;
import com.pridatra.videoliveplatform.pgc.common.view.PGCPandaPlayerContainerLayout;

public class DiffPandaPlayerContainerLayout extends PGCPandaPlayerContainerLayout {


    public DiffPandaPlayerContainerLayout(Context context) {
        super(context);
    }

    public DiffPandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiffPandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_panda_player_container_diff;
    }

    @Override
    public void initView(@LayoutRes int res) {
        super.initView(res);
    }

    @Override
    public void updateLoginState(boolean login) {
        // The superclass handles the login change first, then the activities control is told.
        super.updateLoginState(login);

        ((DiffActivitiesControlLayout)activitiesControl).onLoginChanged(login);
    }

    private DiffLiveRoomLayout.LiveRoomEventListener liveRoomLayoutEventListener;
    /**
     * Hands the same listener to both the activities and the basic control.
     */
    public void setLiveRoomLayoutEventListener(DiffLiveRoomLayout.LiveRoomEventListener eventListener) {
        liveRoomLayoutEventListener = eventListener;

        ((DiffActivitiesControlLayout)activitiesControl).setLiveRoomLayoutEventListener(eventListener);
        ((DiffBasicControlLayout)basicControl).setLiveRoomLayoutEventListener(eventListener);
    }

    public void onRoomChanged(String roomId) {
        ((DiffActivitiesControlLayout)activitiesControl).setRoomId(roomId);
    }

    public void onChatEvent(ChatEvent chatEvent) {
        ((DiffActivitiesControlLayout)activitiesControl).onChatEvent(chatEvent);
    }

    /**
     * Calls refreshLiveInfo on the activities control.
     */
    public void releaseControls(){
        ((DiffActivitiesControlLayout)activitiesControl).refreshLiveInfo();
    }
}
