/*
 * Hosts the non-Wi-Fi prompt for the player window: it inflates a window layout and passes the
 * room state, player listener and show and hide requests to the prompt view found in it. Switching
 * fullscreen has no effect here.
 */
package com.pridatra.videoliveplatform.room.view.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.PlayerContract;
import com.pridatra.videoliveplatform.room.view.player.internal.NonWifiPromptLayout;

public class BasicWindowLayout extends FrameLayout implements PlayerContract.PlayerView {

    private NonWifiPromptLayout promptLayout;

    public BasicWindowLayout(@NonNull Context context) {
        super(context);
        inflateLayout(getLayoutResId());
    }

    public BasicWindowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(getLayoutResId());
    }

    public BasicWindowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(getLayoutResId());
    }

    @TargetApi(21)
    public BasicWindowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(getLayoutResId());
    }

    /**
     * Called from every constructor, so an override must not read fields of a subclass, which are
     * not yet set at that point.
     */
    public int getLayoutResId() {
        return R.layout.room_layout_basic_window;
    }

    public void inflateLayout(int res) {
        inflate(getContext(), res, this);
        // Every later method uses promptLayout without a null check, so the inflated layout must
        // contain this id.
        promptLayout = (NonWifiPromptLayout) findViewById(R.id.view_non_wifi_window);
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        promptLayout.setRoomState(roomInfo, firstLoad, stateOnly);
    }

    @Override
    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener e) {
        promptLayout.setPandaPlayerEventListener(e);
    }

    @Override
    public void showNonWifiPrompt(boolean freePlay, NonWifiPromptLayout.PromptListener listener, boolean dataPlanError) {
        // Passes the free-play and data-plan-error flags and the listener to the prompt, which
        // handles the user's choice.
        promptLayout.show(freePlay, listener, dataPlanError);
    }

    @Override
    public void hideNonWifiPrompt() {
        promptLayout.hide();
    }
}
