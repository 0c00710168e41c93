/*
 * Portrait overlay for the live room. It wires back, rotate, more-menu and gift actions to the
 * hosting activity and the event bus, and hosts the live status panel and the PK battle view in
 * their containers. Shown controls hide themselves after 3000 ms through a handler and a weakly
 * held HideControlsTask, unless no live panel is set or a rectification notice is showing. Every
 * show or hide that takes effect posts LockState and ConfigState, so other views follow the
 * controls. Live-state, selection and keyboard events drive the visibility.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Random;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.KeyBoardEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net_old.RoomUrlConst;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.LiveRoomShareDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.presenter.HeroExpCountdownPresenter;
import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomPresenter;
import tv.panda.hudong.xingxiu.liveroom.state.ConfigState;
import tv.panda.hudong.xingxiu.liveroom.state.LockState;
import tv.panda.hudong.xingxiu.liveroom.state.SelectionState;
import tv.panda.hudong.xingxiu.liveroom.state.VisibilityState;
import tv.panda.hudong.xingxiu.liveroom.view.activity.XXLiveRoomActivityImpl;
import tv.panda.hudong.xingxiu.liveroom.view.widget.pk.PkBattleView;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class LiveRoomPanel extends BaseLiveRoomView {
    /**
     * Static, so all panel instances share it. onLiveStateChanged writes it; onLoadingFinished, the
     * show/hide methods and the event handlers read it.
     */
    private static LiveRoomPresenter.LiveState currentLiveState = LiveRoomPresenter.LiveState.LIVE_LOADING;

    /**
     * Tracks whether the bars are shown; toggleControls reads it to choose between hiding and
     * showing.
     */
    private int controlsVisibility = View.VISIBLE;

    private TextView roomIdText;
    private TextView personNumText;
    private TextView roomTitleText;

    private CheckBox giftButton;

    private View titleLayout;

    private View titleLayoutBg;

    private View bottomLayout;

    private ViewGroup statusContainer;

    private ViewGroup pkContainer;

    private Handler handler;

    private LiveStatusView livePanel;

    private PkBattleView pkView;

    private XXLiveRoomActivityImpl activity;

    /**
     * The constructor's context, used for statistics, the report page and login.
     */
    private Context context;

    private RoomBaseInfo roomInfo;

    /**
     * Holds the last KeyBoardEvent state; while it is -3, showControls returns without doing
     * anything.
     */
    private int keyboardState;

    /**
     * Obtained by casting the activity's getContext2 result; it supplies the account service and
     * the report URL.
     */
    private AppServices appServices;

    public LiveRoomPanel(Context context, XXLiveRoomActivityImpl activity) {
        this(context, null, activity);
    }

    public LiveRoomPanel(Context context, AttributeSet attrs, XXLiveRoomActivityImpl activity) {
        this(context, attrs, 0, activity);
    }

    public LiveRoomPanel(Context context, AttributeSet attrs, int defStyleAttr, XXLiveRoomActivityImpl activity) {
        super(context, attrs, defStyleAttr);
        this.activity = activity;
        this.appServices = (AppServices) activity.getContext2();
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.xx_layout_portrait_video_panel, this, true);
        statusContainer = (ViewGroup) findViewById(R.id.live_panel_status_container);
        pkContainer = (ViewGroup) findViewById(R.id.live_panel_pk_container);
        titleLayout = findViewById(R.id.live_panel_title_layout);
        titleLayoutBg = findViewById(R.id.live_panel_title_layout_bg_v);
        bottomLayout = findViewById(R.id.live_panel_bottom_layout);
        findViewById(R.id.live_panel_back_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        findViewById(R.id.live_panel_switch_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a statistic before switching to sensor landscape.
                DotUtil.dot(context, "xxzbj0008", 0);
                activity.switchToSensorLandscape();
            }
        });

        findViewById(R.id.live_panel_more_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the controls without auto-hide and cancels any pending hide, so the bars
                // stay up while the popup is open.
                showControls(false);
                showMoreMenu(v);
            }
        });
        roomIdText = (TextView) findViewById(R.id.live_panel_roomid_tv);
        personNumText = (TextView) findViewById(R.id.live_panel_person_num_tv);
        roomTitleText = (TextView) findViewById(R.id.live_panel_room_title_tv);

        giftButton = (CheckBox) findViewById(R.id.live_panel_gift_btn);
        giftButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DotUtil.dot(context, "xxzbj0008", isChecked ? 7 : 8);
                // A checked gift button posts VisibilityState(false) and an unchecked one posts
                // true; listeners act on it.
                XYEventBus.getEventBus().post(new VisibilityState(!isChecked));
            }
        });

        // The handler and the task must exist before showControls, which removes and posts the
        // task. This first call schedules no hide because livePanel is still null.
        handler = new Handler();
        hideControlsTask = new HideControlsTask(this);
        showControls(true);
    }

    /**
     * Puts the PK container later in child order than the status container, so it draws above it;
     * the index is read before removal.
     */
    private void movePkViewBelowStatus() {
        int index = indexOfChild(statusContainer);
        removeView(pkContainer);
        addView(pkContainer, index + 1);
    }

    /**
     * Index 0 makes the PK container the first child, drawn beneath all other panel content.
     */
    private void movePkViewToTop() {
        removeView(pkContainer);
        addView(pkContainer, 0);
    }

    private HideControlsTask hideControlsTask;

    @Override
    protected String getXid() {
        // Returns null until setRoomInfo supplies a room, which is why the report button checks
        // for null.
        if (roomInfo == null || roomInfo.getRoominfo() == null) return null;
        return roomInfo.getRoominfo().getXid();
    }

    @Override
    public void setPersonNum(int count) {
        String countText = String.valueOf(count);
        personNumText.setText(getContext().getString(R.string.xx_live_room_person_num_txt, countText));
        if (roomInfo != null && roomInfo.getRoominfo() != null) {
            roomInfo.getRoominfo().setPersonnum(countText);
        }
    }

    /**
     * Each call builds a fresh popup; both the share and report buttons dismiss it before acting.
     */
    private void showMoreMenu(View anchor) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.xx_more_popupwindow, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.findViewById(R.id.more_share_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DotUtil.dot(getContext(), "xxzbj0010", 0);
                popupWindow.dismiss();
                showShareDialog();
            }
        });
        contentView.findViewById(R.id.more_jubao_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DotUtil.dot(getContext(), "xxzbj0008", 9);
                popupWindow.dismiss();
                PlayerService accountService = appServices.getAccountService();
                // The report page opens only for a logged-in user when the xid is known; a user
                // who is not logged in is sent to login.
                if (accountService.isLoggedIn()) {
                    if (getXid() != null) {
                        String url = RoomUrlConst.getReportUrl(appServices, getXid());
                        WebViewUtil.openPandaWebViewActivity(context, url);
                    }
                } else {
                    accountService.login(context);
                }
            }
        });
        // A background drawable is set because older platform versions need one for outside
        // touches to dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }


    private void showShareDialog() {
        // Needs both room and host info; without them, no dialog is shown.
        if (roomInfo == null
                || roomInfo.getRoominfo() == null
                || roomInfo.getHostinfo() == null) {
            return;
        }
        //分享文案
        final String DEFAULT_MESSAGE_STYLE = "%s正在直播%s！";
        // The default style is listed twice, so it is picked with probability 2/3 and the other
        // style with 1/3.
        String[] tml = {DEFAULT_MESSAGE_STYLE, DEFAULT_MESSAGE_STYLE, "不信点开%s看看%s！"};
        Random random = new Random();
        String content = null;
        String[] shareMsg = RoomInfoHelper.getInstance().getAppShareMsg(getContext().getApplicationContext());
        // content stays null when no share messages are configured; otherwise one is picked
        // uniformly at random.
        if (!CommonUtil.isEmptyStringArray(shareMsg)) {
            int selectedIndex = random.nextInt(shareMsg.length);
            content = shareMsg[selectedIndex];
        }
        String shareImgUrl = roomInfo.getRoominfo().getShareimg();
        String shareUrl = roomInfo.getRoominfo().getShareurl();
        String style = tml[random.nextInt(tml.length)];
        // Both styles take the room name first and the host nickname second.
        String title = String.format(style, roomInfo.getRoominfo().getName(), roomInfo.getHostinfo().getNickName());
        LiveRoomShareDialog dialog = new LiveRoomShareDialog(getContext(), getXid(), content, title, shareImgUrl, shareUrl);
        dialog.show();
    }

    @Override
    public void onLiveStateChanged(LiveRoomPresenter.LiveState state) {
        // Stored before the switch so that the ConfigState posted by show or hide carries the new
        // state.
        currentLiveState = state;
        switch (state) {
            case LIVE_START:
                showControls(true);
                // Once the live starts, PK moves to the bottom of the draw order; while loading,
                // it sits above the status panel.
                movePkViewToTop();
                break;
            case LIVE_LOADING:
                showControls(false);
                movePkViewBelowStatus();
                break;
            case LIVE_DATA_ERROR:
                showControls(false);
                break;
            case LIVE_END:
                showControls(false);
                break;
            case LIVE_HOST_LEAVE:
                showControls(false);
                break;
            case LIVE_HOST_COME:
                showControls(true);
                break;
            case LIVE_FORBIDDEN:
                showControls(false);
                break;
            case LIVE_RECTIFICATION:
                showControls(false);
                break;
            case LIVE_RECTIFICATION_END:
                showControls(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setFollowed(boolean followed) {
    }

    @Override
    public void addLivePanel(LiveStatusView livePanel) {
        this.livePanel = livePanel;
        // With livePanel now set, this showControls(true) can schedule the auto-hide.
        statusContainer.addView(livePanel);
        showControls(true);
    }

    @Override
    public void addPkView(PkBattleView pkView) {
        this.pkView = pkView;
        pkContainer.addView(pkView);
    }

    @Override
    public void removePkView() {
        if (pkView != null) {
            pkContainer.removeView(pkView);
        }
    }

    @Override
    public void removeLivePanel() {
        if (livePanel != null) {
            statusContainer.removeView(livePanel);
        }
    }

    @Override
    public void toggleControls() {
        // Anything other than VISIBLE counts as hidden, and showing from this path auto-hides
        // again.
        if (controlsVisibility == View.VISIBLE) {
            hideControls();
        } else {
            showControls(true);
        }
    }

    @Override
    public boolean isPkShowing() {
        // Reports no PK whatever pkView holds.
        return false;
    }

    @Override
    public void onHostChanged(HeroExpCountdownPresenter presenter) {

    }

    @Override
    public void onLoadingFinished() {
        // Reads the shared state: playback is reset only for the five listed states, and any other
        // state, such as LIVE_END or LIVE_FORBIDDEN, leaves playback alone.
        switch (currentLiveState) {
            case LIVE_START:
                activity.resetPlayback();
                break;
            case LIVE_LOADING:
                activity.resetPlayback();
                break;
            case LIVE_HOST_COME:
                activity.resetPlayback();
                break;
            case LIVE_RECTIFICATION:
                activity.resetPlayback();
                break;
            case LIVE_RECTIFICATION_END:
                activity.resetPlayback();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayStart() {
        activity.pausePlayer();
    }

    @Override
    public void enterFullscreen() {
        // Clears all system UI visibility flags on this view, only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setSystemUiVisibility(0);
        }
    }

    @Override
    public void onPanelHidden() {
    }

    @Override
    public void exitRoom() {
        activity.onBackPressed();
    }

    @Override
    public void setRoomInfo(RoomBaseInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (roomInfo != null) {
            RoomInfo room = roomInfo.getRoominfo();
            if (room != null) {
                roomIdText.setText(getContext().getString(R.string.xx_live_room_room_txt, room.getXid()));
                personNumText.setText(getContext().getString(R.string.xx_live_room_person_num_txt, room.getPersonnum()));
                roomTitleText.setText(room.getName());
            }
        }
    }

    /**
     * Holds the panel weakly, so a pending delayed post does not keep the panel reachable; once
     * the panel is collected, run does nothing.
     */
    static class HideControlsTask implements Runnable {

        private WeakReference<LiveRoomPanel> activityRef;

        HideControlsTask(LiveRoomPanel activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            LiveRoomPanel panel = activityRef.get();
            if (panel != null) {
                panel.hideControls();
            }
        }
    }

    /**
     * Sets every bar to GONE, cancels any pending auto-hide, then posts LockState(false) and
     * ConfigState(false, current state); it is not blocked by the keyboard state.
     */
    private void hideControls() {
        controlsVisibility = View.GONE;
        titleLayout.setVisibility(View.GONE);
        titleLayoutBg.setVisibility(GONE);
        giftButton.setVisibility(View.GONE);
        roomTitleText.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        handler.removeCallbacks(hideControlsTask);
        XYEventBus.getEventBus().post(new LockState(false));
        XYEventBus.getEventBus().post(new ConfigState(false, currentLiveState));
    }

    private void showControls(boolean autoHide) {
        // While the keyboard state is -3, nothing changes and no events are posted.
        if (keyboardState == -3) {
            return;
        }
        controlsVisibility = View.VISIBLE;
        titleLayout.setVisibility(View.VISIBLE);
        titleLayoutBg.setVisibility(VISIBLE);
        giftButton.setVisibility(View.VISIBLE);
        roomTitleText.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);

        handler.removeCallbacks(hideControlsTask);
        // Auto-hide needs autoHide, a live panel and no rectification notice; for example,
        // showControls(true) before addLivePanel schedules nothing.
        if (autoHide && livePanel != null && !livePanel.isRectificationShowing()) {
            handler.postDelayed(hideControlsTask, 3000);
        }
        XYEventBus.getEventBus().post(new LockState(true));
        XYEventBus.getEventBus().post(new ConfigState(true, currentLiveState));
    }

    /**
     * Selecting hides the controls; deselecting shows them again, pinned without auto-hide, only
     * after LIVE_END.
     */
    public void onEventMainThread(SelectionState selectionState) {
        if (selectionState != null) {
            if (selectionState.selected) {
                hideControls();
            } else {
                if (currentLiveState == LiveRoomPresenter.LiveState.LIVE_END) {
                    showControls(false);
                }
            }
        }

    }

    public void onEventMainThread(KeyBoardEvent event) {
        if (event != null) {
            // Saved before acting, so later showControls calls see a -3 state.
            keyboardState = event.state;
            // States -4 and -3 hide the controls; any other state shows them again only after
            // LIVE_END, without auto-hide.
            if (event.state == -4 || event.state == -3) {
                hideControls();
            } else {
                if (currentLiveState == LiveRoomPresenter.LiveState.LIVE_END) {
                    showControls(false);
                }
            }
        }
    }
}
