/*
 * Shows a waiting panel for a room that is not live. The panel has a status title, the time the
 * room last went live, a grid of recommended videos and an auto-jump card. The show*State methods
 * record the room and fullscreen flag, fill the last-live line, and ask the presenter for
 * recommendations and, when allowed, for an auto-skip target. setRecommendVideo and
 * setAutoJumpVideo then fill the two child layouts. After the first auto-jump result, the
 * autoJumping flag ties the recommendation grid's visibility to fullscreen mode, and setFullscreen
 * relays mode changes to both children.
 */
package com.pridatra.videoliveplatform.room.view.player;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.SubLiveItemInfo;
import com.pridatra.videoliveplatform.model.room.AutoSkipModel;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.AutoSkipContract;
import com.pridatra.videoliveplatform.room.presenter.VideoRecommendPresenter;
import com.pridatra.videoliveplatform.room.view.player.internal.VideoAutoJumpLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.VideoRecommendLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpLinearLayout;
import tv.panda.videoliveplatform.AppServices;

public class RecommendLayout extends MvpLinearLayout<AutoSkipContract.AutoSkipView, AutoSkipContract.AutoSkipPresenter> implements AutoSkipContract.AutoSkipView {

    /**
     * Set in inflateLayout from the application context and handed to the presenter built by
     * newPresenter.
     */
    protected AppServices app;
    protected EnterRoomState roomInfo;
    protected boolean fullscreen = false;
    /**
     * Becomes true on the first setAutoJumpVideo and is not reset in this class; while true, the
     * recommendation grid is shown only in fullscreen.
     */
    protected boolean autoJumping = false;

    private TextView titleView;
    private TextView lastLiveTimeView;
    private VideoRecommendLayout videoRecommendLayout;
    private VideoAutoJumpLayout autoJumpLayout;

    @NonNull
    @Override
    public AutoSkipContract.AutoSkipPresenter createPresenter() {
        // Delegates to newPresenter, so overriding newPresenter changes which presenter this view
        // gets.
        return newPresenter();
    }

    public RecommendLayout(Context context) {
        super(context);
        inflateLayout(getLayoutResId());
    }

    public RecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passes the layout resource directly rather than through getLayoutResId, so an override
        // of getLayoutResId does not reach this constructor.
        inflateLayout(R.layout.room_layout_recommend);
    }

    public RecommendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(getLayoutResId());
    }

    public RecommendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(getLayoutResId());
    }

    public int getLayoutResId() {
        return R.layout.room_layout_recommend;
    }

    public void inflateLayout(@LayoutRes int layoutId) {
        // The application context must implement AppServices, otherwise this cast throws
        // ClassCastException.
        app = (AppServices) getContext().getApplicationContext();
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Attaches the inflated children to this layout, which is what lets the findViewById
        // lookups below find them.
        inflate(getContext(), layoutId, this);
        titleView = (TextView) findViewById(R.id.tv_title);
        lastLiveTimeView = (TextView) findViewById(R.id.tv_last_live_time);
        videoRecommendLayout = (VideoRecommendLayout) findViewById(R.id.layout_video_recommend);
        autoJumpLayout = (VideoAutoJumpLayout) findViewById(R.id.layout_video_auto_jump);
    }

    @Override
    public void setAutoJumpVisible(boolean visible) {
        // Toggles this whole panel, not only the auto-jump card.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRecommendVisible(boolean visible) {
        videoRecommendLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEnterStateWithMessage(EnterRoomState roomInfo, boolean fullscreen, boolean autoJump, @StringRes int waitTextResId) {
        // The title and stored state are updated even when roomInfo is null; only the requests and
        // the last-live line depend on a room.
        this.titleView.setText(waitTextResId);
        this.roomInfo = roomInfo;
        this.fullscreen = fullscreen;
        if (roomInfo != null) {
            // Expects mInfoExtend.roomInfo to be non-null here and in the recommend request below.
            updateLastLiveTime();
            ((AutoSkipContract.AutoSkipPresenter) getPresenter()).requestRecommend(roomInfo.mRoomId, roomInfo.mInfoExtend.roomInfo.cate);
            // Auto-skip is requested only when the caller allows it and the message is not
            // live_status_reform; showEnterState passes false, so from this class only
            // showExitState can trigger it.
            if (autoJump && waitTextResId != R.string.live_status_reform) {
                ((AutoSkipContract.AutoSkipPresenter) getPresenter()).requestAutoSkip(roomInfo.mRoomId);
            }
        }
    }

    @Override
    public void showExitState(EnterRoomState roomInfo, boolean fullscreen, boolean autoJump) {
        showEnterStateWithMessage(roomInfo, fullscreen, autoJump, R.string.live_status_waiting);
    }

    @Override
    public void showEnterState(EnterRoomState roomInfo, boolean fullscreen) {
        showEnterStateWithMessage(roomInfo, fullscreen, false, R.string.live_status_waiting);
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
    }

    private void updateLastLiveTime() {
        // end_time is read as seconds; zero or a negative value hides the line entirely.
        if (roomInfo.mInfoExtend.roomInfo.end_time > 0) {
            lastLiveTimeView.setVisibility(VISIBLE);
            Calendar current = Calendar.getInstance();
            Calendar lastLive = Calendar.getInstance();
            // Seconds to milliseconds with a long product, e.g. end_time 1000 becomes 1000000 ms.
            lastLive.setTimeInMillis(roomInfo.mInfoExtend.roomInfo.end_time * 1000L);
            // A date in the current calendar year is printed as month, day and hour:minute; any
            // other year gets a fixed string with no date.
            if (current.get(Calendar.YEAR) == lastLive.get(Calendar.YEAR)) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
                String formatDate = sdf.format(lastLive.getTime());
                lastLiveTimeView.setText(getResources().getString(R.string.last_live_time_this_year, formatDate));
            } else {
                lastLiveTimeView.setText(R.string.last_live_time_last_year);
            }
        } else {
            lastLiveTimeView.setVisibility(GONE);
        }
    }

    @Override
    public void setRecommendVideo(List<SubLiveItemInfo> recommendVideo, boolean fullscreen) {
        // Before any auto-jump result, the grid's visibility is left to setRecommendVisible;
        // afterwards it follows the fullscreen argument.
        if (autoJumping) {
            videoRecommendLayout.setVisibility(fullscreen ? VISIBLE : GONE);
        }
        videoRecommendLayout.setRecommendVideo(recommendVideo, fullscreen);
    }

    @Override
    public void setAutoJumpVideo(AutoSkipModel.Data autoJumpVideo, boolean fullscreen) {
        autoJumping = true;
        titleView.setVisibility(GONE);
        autoJumpLayout.setVisibility(VISIBLE);
        autoJumpLayout.setAutoJumpVideo(autoJumpVideo, fullscreen);
        // In the non-fullscreen layout the auto-jump card replaces the grid; in fullscreen both
        // are shown.
        videoRecommendLayout.setVisibility(fullscreen ? VISIBLE : GONE);
    }

    @Override
    public boolean isAutoJumpEnabled() {
        // Auto-jump counts as enabled exactly when the last recorded mode is fullscreen.
        return fullscreen;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // Both children are relaid out before the grid's visibility is re-derived, so the grid is
        // already arranged for the new mode when it appears.
        videoRecommendLayout.layoutItems(fullscreen);
        autoJumpLayout.onFullscreenChanged(fullscreen);
        if (autoJumping) {
            videoRecommendLayout.setVisibility(fullscreen ? VISIBLE : GONE);
        }
    }

    @NonNull
    public AutoSkipContract.AutoSkipPresenter newPresenter() {
        return new VideoRecommendPresenter(app);
    }

}
