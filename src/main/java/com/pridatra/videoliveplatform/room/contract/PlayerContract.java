/*
 * Declares only a player view, with no presenter. The view shows or hides a non-Wi-Fi prompt,
 * given a CDN flag, a prompt callback and whether playback may continue, and it takes a player
 * event listener.
 */
package com.pridatra.videoliveplatform.room.contract;

import com.pridatra.videoliveplatform.room.view.RoomStateView;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.NonWifiPromptLayout;

public class PlayerContract {
    public interface PlayerView extends RoomStateView {
        void showNonWifiPrompt(boolean isPandaCDN, NonWifiPromptLayout.PromptListener callback, boolean canStillPlay);

        void hideNonWifiPrompt();

        void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener callback);
    }
}
