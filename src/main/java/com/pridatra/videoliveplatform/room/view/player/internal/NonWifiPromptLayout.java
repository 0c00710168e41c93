/*
 * Overlay, hidden from construction on, that asks how to play when on a mobile network. show sets
 * the free-play mode and the listener, picks the title and switch-button texts, logs a statistic
 * and raises the static promptShowing flag. Each button reports its action through PromptListener
 * and then hides the layout. hide always sends action 0 and clears the flag, so a listener sees a
 * button's action followed by 0. The current orientation decides how the return button behaves and
 * where the content sits, and an EventBus VisibilityEvent with isHide set closes the prompt.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.dataplan.event.VisibilityEvent;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;

import de.greenrobot.event.EventBus;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

public class NonWifiPromptLayout extends FrameLayout implements View.OnClickListener {
    private AppServices appContext;
    private Activity activity;
    private TextView titleView;
    private ImageButton returnButton;
    private TextView switchStateView;
    private LinearLayout parentView;
    private PromptListener promptListener;
    private PandaPlayerContainerLayout.PandaPlayerEventListener playerEventListener;
    private EnterRoomState roomState;
    private boolean freePlay;
    /**
     * Captured at construction and refreshed in onConfigurationChanged; onClick reads it for the
     * return button.
     */
    private int orientation;

    /**
     * Static, so one value is shared by all instances; show sets it, while hide and detaching
     * clear it.
     */
    public static boolean promptShowing = false;

    public NonWifiPromptLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public NonWifiPromptLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NonWifiPromptLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NonWifiPromptLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // The context must be an Activity, whose window is measured on configuration changes.
        activity = (Activity) getContext();
        appContext = (AppServices) (getContext().getApplicationContext());
        orientation = getResources().getConfiguration().orientation;

        inflate(getContext(), R.layout.room_layout_non_wifi_prompt, this);
        titleView = (TextView) findViewById(R.id.non_wifi_title);
        parentView = (LinearLayout) findViewById(R.id.non_wifi_parent_view);
        returnButton = (ImageButton) findViewById(R.id.iv_return);
        switchStateView = (TextView) findViewById(R.id.tv_non_wifi_switch_state);

        returnButton.setOnClickListener(this);
        switchStateView.setOnClickListener(this);
        findViewById(R.id.btn_non_wifi_only_play_sound).setOnClickListener(this);
        findViewById(R.id.btn_non_wifi_continue).setOnClickListener(this);

        // Starts hidden; only show makes it visible.
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                //传递return事件给PlayerContainerLayout
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    notifyPlayerEvent(13);
                } else {
                    notifyPlayerEvent(16);
                    hide();
                }
                break;
            case R.id.btn_non_wifi_only_play_sound:
                if (promptListener != null) {
                    promptListener.onPromptAction(2);
                }
                // A missing room state sends an empty room id in the statistic.
                String roomId = roomState == null ? "" : roomState.mRoomId;
                appContext.getStatisticService().reportEvent(appContext, "&roomid=" + roomId,
                        "10156");
                hide();
                break;
            case R.id.btn_non_wifi_continue:
                if (promptListener != null) {
                    promptListener.onPromptAction(1);
                }
                // The listener receives 1, then hide sends 0.
                hide();
                break;
            case R.id.tv_non_wifi_switch_state:
                if (promptListener != null) {
                    // Free-play mode reports 20, otherwise 10; the statistic below is logged only
                    // in the second case.
                    promptListener.onPromptAction(freePlay ? 20 : 10);
                }
                if (!freePlay) {
                    appContext.getStatisticService().reportEvent(appContext, "",
                            "10158");
                }
                hide();
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The existing layout params are edited and set back below so the new margins and gravity
        // take effect.
        LayoutParams lp = (LayoutParams) parentView.getLayoutParams();
        orientation = newConfig.orientation;
        Rect rectangle = new Rect();
        // The top of the window's visible display frame becomes the return button's top margin in
        // landscape.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
        LayoutParams returnLp = (LayoutParams) returnButton.getLayoutParams();
        // Example: in landscape the content is centered with no top margin and the return button
        // is 35dp high; in portrait the content sits 35dp from the top, centered horizontally, and
        // the button wraps its content.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.topMargin = 0;
            lp.gravity = Gravity.CENTER;
            returnLp.height = DisplayUtils.dpToPx(getContext(), 35);
            returnLp.topMargin = rectangle.top;
            setBackgroundResource(R.drawable.bg_non_wifi_landscape);
        } else {
            lp.topMargin = DisplayUtils.dpToPx(getContext(), 35);
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            returnLp.height = LayoutParams.WRAP_CONTENT;
            returnLp.topMargin = 0;
            setBackgroundResource(R.drawable.bg_non_wifi_portrait);
        }
        parentView.setLayoutParams(lp);
        returnButton.setLayoutParams(returnLp);
    }

    public void show(boolean freePlay, PromptListener promptListener, boolean showFlowError) {
        this.freePlay = freePlay;
        this.promptListener = promptListener;
        setVisibility(VISIBLE);
        // showFlowError selects the data plan error title over the plain mobile network title.
        titleView.setText(showFlowError ? R.string.dialog_title_data_plan_error : R.string.dialog_title_use_mobile_net);
        switchStateView.setText(freePlay ? R.string.button_check_dawangka_line_free_play
                : R.string.button_to_order_or_active_free_play);

        appContext.getStatisticService().reportEvent(appContext, "",
                "10157");

        promptShowing = true;
    }

    public void hide() {
        setVisibility(GONE);
        if (promptListener != null)
            promptListener.onPromptAction(0);
        promptShowing = false;
    }

    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        playerEventListener = listener;
    }

    /**
     * Events are dropped when no player listener is set.
     */
    private void notifyPlayerEvent(int eventType) {
        if (playerEventListener != null) {
            playerEventListener.onPlayerEvent(eventType);
        }
    }

    /**
     * Only the room state is kept; it supplies the room id for the sound-only statistic.
     */
    public void setRoomState(EnterRoomState roomState, boolean startPlay, boolean notifyViewOnly) {
        this.roomState = roomState;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag is cleared here too, since a detached prompt can no longer be showing.
        promptShowing = false;
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(VisibilityEvent event) {
        // Only an event with isHide set closes the prompt; null events and other events are
        // ignored.
        if(event != null && event.isHide){
            hide();
            if (promptListener != null)
                promptListener.onPromptAction(0);
        }
    }

    /**
     * Actions: 0 cancel, 1 continue, 2 sound only, 10 order or activate, 20 free play.
     */
    public interface PromptListener {
        void onPromptAction(int action);
    }
}
