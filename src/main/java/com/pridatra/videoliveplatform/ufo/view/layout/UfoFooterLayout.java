/*
 * Switches between two footer children, the normal perspective at index 0 and the player
 * perspective at index 1, each inflated from one internal layout. Listener setters and room-state
 * updates go to both children. Fullscreen and login changes go only to the normal child, and
 * timing values go only to the player child. updateState chooses which child is shown.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;

public class UfoFooterLayout extends ViewSwitcher {
    protected UfoNormalPerspectiveLayout normalPerspective;
    protected UfoPlayerPerspectiveLayout playerPerspective;

    public UfoFooterLayout(Context context) {
        super(context);
        this.initViews();
    }

    public UfoFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
    }

    private void initViews() {
        // The inflated layout must hold both ids, or the setters below fail on a null child.
        inflate(getContext(), R.layout.layout_ufo_footer_internal, this);
        normalPerspective = (UfoNormalPerspectiveLayout)findViewById(R.id.layout_ufo_normal_perspective);
        playerPerspective = (UfoPlayerPerspectiveLayout)findViewById(R.id.layout_ufo_player_perspective);
    }

    public void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener) {
        normalPerspective.setLiveRoomEventListener(listener);
        playerPerspective.setLiveRoomEventListener(listener);
    }

    public void setControlEventListener(UfoControlLayout.ControlEventListener listener) {
        normalPerspective.setControlEventListener(listener);
        playerPerspective.setControlEventListener(listener);
    }

    public void onRoomStateChanged(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        normalPerspective.updateRoomState(roomInfo, firstLoad, stateOnly);
        playerPerspective.updateRoomState(roomInfo, firstLoad, stateOnly);
    }

    public void setFullscreen(boolean fullscreen) {
        // The player perspective is not told about fullscreen changes.
        normalPerspective.onFullscreenChanged(fullscreen);
    }

    public void updateState(int state) {
        // State 4 shows the player child and turns its danmu on. Any other state shows the normal
        // child and resets the player countdown, and state 0 also syncs the normal child's danmu
        // toggle.
        if (4 == state) {
            setDisplayedChild(1);
            playerPerspective.enableDanmu();
        } else {
            setDisplayedChild(0);
            playerPerspective.resetCountdown();

            if(state == 0) {
                normalPerspective.syncDanmuToggle();
            }
        }
    }

    public void setTimes(String times) {
        // The string goes to the player perspective unchanged.
        playerPerspective.setTimesLeft(times);
    }

    public void setPlayerTime(int time) {
        // Starts the player perspective's countdown from the given time, which is also called on
        // every later call.
        playerPerspective.startCountdown(time);
    }

    public void setLoginState(boolean login) {
        normalPerspective.onLoginChanged(login);
    }
}
