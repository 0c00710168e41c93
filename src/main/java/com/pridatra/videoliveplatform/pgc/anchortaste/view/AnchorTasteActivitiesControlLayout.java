/*
 * Shows the star-rating panel over the player only in fullscreen and keeps it in step with room
 * state and chat events. inflateLayout must run first, because it finds the StarRatingLayout that
 * every other method uses. onRoomStateChanged stores the room state and triggers a load by room
 * id. Later star-rating chat messages use that stored room id to reload with a rating id, to hide
 * the panel, or to push one member's energy change.
 */
package com.pridatra.videoliveplatform.pgc.anchortaste.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.data.model.ChatMessage;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.anchortaste.data.model.StarRatingData;
import com.pridatra.videoliveplatform.pgc.anchortaste.data.model.StarRatingRequest;
import com.pridatra.videoliveplatform.pgc.common.chat.model.EnergyState;
import com.pridatra.videoliveplatform.pgc.common.chat.model.EnergyValue;
import com.pridatra.videoliveplatform.pgc.common.data.model.PkGiftInfo;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;

public class AnchorTasteActivitiesControlLayout extends ActivitiesControlLayout {
    /**
     * Set only by onRoomStateChanged. While it is null, energy-state messages are ignored.
     */
    private EnterRoomState roomState;
    private StarRatingLayout starRatingLayout;

    public AnchorTasteActivitiesControlLayout(Context context) {
        super(context);
    }

    public AnchorTasteActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnchorTasteActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_activities_control_anchor_taste;
    }

    @Override
    public void inflateLayout(@LayoutRes int res) {
        super.inflateLayout(res);
        // Inflates the given resource into this view, so that layout_star_rating can be found on
        // the next line.
        inflate(getContext(), res, this);

        starRatingLayout = (StarRatingLayout) findViewById(R.id.layout_star_rating);

    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        // The panel exists only in fullscreen. Nothing here reopens the dialog when fullscreen
        // returns.
        if (isFullscreen) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            starRatingLayout.dismissVoteDialog(); //小屏关闭该对话框
        }
    }

    @Override
    public void onChatMessage(ChatMessage msg) {
        super.onChatMessage(msg);
        handleStarRatingMessage(msg);
    }

    private void handleStarRatingMessage(ChatMessage msg) {


        int subType = msg.subType;
        int type = msg.type;
        // Only type 5 matters here. Subtypes 2004 and 1390 have their content cast without a type
        // check, so they must carry an EnergyState and an EnergyValue.
        if (5 == type) {
            if (2004 == subType) {
                EnergyState energyState = (EnergyState) msg.data.content;
                // Needs a stored room state with a non-empty room id. An active state reloads the
                // rating for its ratingId; an inactive one closes the dialog and hides the panel.
                if (roomState != null && !TextUtils.isEmpty(roomState.mRoomId) && energyState != null) {
                    if (energyState.isActive()) {
                        starRatingLayout.loadStarRating(new StarRatingRequest(roomState.mRoomId, energyState.ratingId));
                    } else {
                        starRatingLayout.dismissVoteDialog();
                        starRatingLayout.setVisibility(View.GONE);
                    }

                }

            } else if (1390 == subType) {
                EnergyValue energyValue = (EnergyValue) msg.data.content;
                if (energyValue != null) {
                    // Builds a partial StarRating that holds only the member id and energy, so
                    // updateStarRating receives just the changed fields.
                    StarRatingData.StarRating starRating = new StarRatingData.StarRating();
                    starRating.memberId = energyValue.memberId;
                    starRating.energy = energyValue.energy;
                    starRatingLayout.updateStarRating(starRating);
                }
            }
        }

    }

    @Override
    public void onRoomStateChanged(EnterRoomState mEnterRoomState, boolean isOnCreated, boolean onlyInfoChanged) {
        super.onRoomStateChanged(mEnterRoomState, isOnCreated, onlyInfoChanged);
        // The state is stored before the request is built, so later energy-state messages can
        // reuse its room id. This request carries no rating id.
        roomState = mEnterRoomState;
        StarRatingRequest request = new StarRatingRequest(roomState.mRoomId);
        starRatingLayout.loadStarRating(request);
    }

    public void setPKGiftList(PkGiftInfo pkGiftInfo) {
        starRatingLayout.setPKGiftList(pkGiftInfo);
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.LiveRoomEventListener liveRoomEventListener) {
        super.setLiveRoomEventListener(liveRoomEventListener);
        starRatingLayout.setLiveRoomEventListener(liveRoomEventListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the vote dialog when the view leaves the window, so the dialog does not outlive
        // the panel.
        starRatingLayout.dismissVoteDialog();
    }
}
