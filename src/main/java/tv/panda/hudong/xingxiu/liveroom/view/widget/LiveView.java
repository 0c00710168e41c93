/*
 * Hosts the player area and swaps between two content panels: a LiveRoomPanel in live mode, whose
 * height is forced from the width, and a LandscapePanelView in danmu mode. A switch first releases
 * the current panel. The shared LiveStatusView and PkBattleView are then attached to the new
 * panel, the last live state is replayed, and the panel is added full size. Room info, the gift
 * controller, the live state and the danmu settings are cached in fields so a panel shown later
 * gets them. bindRoom must run first, because it stores the activity and builds the initial live
 * panel.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.quickgift.QuickGiftModel;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.view.BigAnimView;
import tv.panda.hudong.library.giftanim.view.BigAnimViewCompat;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.danmusetting.ModeSelection;
import tv.panda.hudong.xingxiu.liveroom.danmusetting.ModeSelectionHolder;
import tv.panda.hudong.xingxiu.liveroom.presenter.HeroExpCountdownPresenter;
import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomPresenter;
import tv.panda.hudong.xingxiu.liveroom.state.PlaceholderState;
import tv.panda.hudong.xingxiu.liveroom.state.VisibilityState;
import tv.panda.hudong.xingxiu.liveroom.view.activity.XXLiveRoomActivityImpl;
import tv.panda.hudong.xingxiu.liveroom.view.widget.pk.PkBattleView;

public class LiveView extends VolumeBrightnessView implements LiveRoomPresenter.LiveStateListener,
        PkBattleView.PkStatusListener {

    /**
     * displayMode starts at 0, which is MODE_LIVE, so showLive returns at once until showDanmu has
     * run. bindRoom calls setupLiveMode directly for that reason.
     */
    private static final int MODE_LIVE = 0;
    private static final int MODE_DANMU = 1;

    /**
     * Created once in the constructor. Its enabled state is toggled by setPK and by
     * VisibilityState events.
     */
    private final BigAnimView bigAnimView;

    /**
     * Cached so that each newly shown panel gets the latest state through onLiveStateChanged.
     */
    private LiveRoomPresenter.LiveState liveStatus = LiveRoomPresenter.LiveState.LIVE_LOADING;

    private HeroExpCountdownPresenter liveRoomData;
    private LiveStatusView statusHandler;

    /**
     * Both panels are created lazily and kept for reuse. currentContent points at one of them, or
     * is null between release and setup.
     */
    private LiveRoomPanel liveContent;
    private LandscapePanelView danmuContent;
    private BaseLiveRoomView currentContent;

    private XXLiveRoomActivityImpl activity;

    private int displayMode;
    private PkBattleView pkManager;
    private RoomBaseInfo roomInfo;
    private GiftTemplateController giftController;
    private View watermarkView;
    /**
     * Applied only when the danmu panel is set up, so a selection received while already in danmu
     * mode takes effect on the next switch.
     */
    private ModeSelection danmuSettings;

    public LiveView(Context context) {
        this(context, null);
    }

    public LiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.xx_live_layout, this, true);
        statusHandler = new LiveStatusView(context);
        pkManager = new PkBattleView(context);
        // Registers this view so onPkStatus can pass host info to the danmu panel.
        pkManager.addStatusListener(this);
        watermarkView = findViewById(R.id.watermark_iv);
        bigAnimView = BigAnimViewCompat.getBigAnimView(getContext(), BigAnimViewCompat.DisplayType.XX_LIVE_ROOM);
        // A tap on the root toggles the current panel's controls.
        setOnClickListener(view -> onRootClick(view));
    }

    private void onRootClick(View view) {
        hideContent(currentContent);
    }

    /**
     * Does nothing before bindRoom has created danmuContent.
     */
    public void setOnKeyExpandListener(LandscapePanelView.OnKeyboardExpandListener onKeyExpandListener) {
        if (danmuContent != null) {
            danmuContent.setOnKeyboardExpandListener(onKeyExpandListener);
        }
    }

    /**
     * Stores the activity before setupLiveMode, because the LiveRoomPanel constructor receives it.
     * The danmu panel is created afterwards, so it also gets the activity.
     */
    public void bindRoom(XXLiveRoomActivityImpl activity, HeroExpCountdownPresenter intent) {
        this.activity = activity;
        this.liveRoomData = intent;
        pkManager.addStatusListener(activity);
        setupLiveMode();
        danmuContent = new LandscapePanelView(getContext(), activity);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().register(this);
        // Paired with unregister on detach, alongside the bus registration.
        if (pkManager != null) {
            pkManager.register();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
        if (pkManager != null) {
            pkManager.unregister();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In live mode the height is width / 1.78. For example, a width of 1080 gives a height of
        // 606. Danmu mode keeps the parent's height spec.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        switch (displayMode) {
            case MODE_LIVE:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / 1.78f),
                        MeasureSpec.EXACTLY);
                break;
            default:
                break;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void showLive() {
        if (displayMode == MODE_LIVE) {
            return;
        }
        // The new mode must be set before setup, because onMeasure reads it on the layout pass
        // that addView triggers.
        displayMode = MODE_LIVE;
        setupLiveMode();
    }

    public void showDanmu() {
        if (displayMode == MODE_DANMU) {
            return;
        }
        displayMode = MODE_DANMU;
        setupDanmuMode();
    }

    private void setupLiveMode() {
        releaseCurrent();
        initLiveView();
    }

    private void setupDanmuMode() {
        releaseCurrent();
        initDanmuView();
    }

    /**
     * currentContent must be assigned before onLiveStateChanged, which calls into it. The shared
     * status and pk views are added to this panel after the previous one released them. Pk info is
     * pushed only when a pk is active and both hosts are known, and then the quick gift countdown
     * is stopped.
     */
    private void initDanmuView() {
        if (null == danmuContent) {
            danmuContent = new LandscapePanelView(getContext(), activity);
        }
        danmuContent.setDanmuSettings(danmuSettings);
        currentContent = danmuContent;
        currentContent.addLivePanel(statusHandler);
        pkManager.showPkMode();
        currentContent.addPkView(pkManager);
        onLiveStateChanged(liveStatus);
        currentContent.setGiftTemplateController(giftController);
        addView(currentContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        currentContent.enterFullscreen();
        currentContent.setRoomInfo(roomInfo);
        currentContent.onHostChanged(liveRoomData);
        if (pkManager.isActive() && pkManager.getPrimaryHostInfo() != null
                && pkManager.getSecondaryHostInfo() != null) {
            danmuContent.setPkInfo(pkManager.getPrimaryHostInfo(),
                    pkManager.getSecondaryHostInfo());
            danmuContent.stopQuickGiftCountDown();
        }
    }

    /**
     * Unlike danmu setup, this passes no gift controller or host data and puts the pk view in
     * punish mode.
     */
    private void initLiveView() {
        if (null == liveContent) {
            liveContent = new LiveRoomPanel(getContext(), activity);
        }
        currentContent = liveContent;
        currentContent.addLivePanel(statusHandler);
        currentContent.addPkView(pkManager);
        pkManager.showPunishMode();
        onLiveStateChanged(liveStatus);
        addView(currentContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        currentContent.enterFullscreen();
        liveContent.setRoomInfo(roomInfo);
    }

    /**
     * Detaches the shared status and pk views before removing the panel, so they have no parent
     * when the next panel adds them.
     */
    private void releaseCurrent() {
        if (currentContent != null) {
            currentContent.onPanelHidden();
            currentContent.removePkView();
            currentContent.removeLivePanel();
            removeView(currentContent);
            currentContent = null;
        }
    }

    public void updatePkState(boolean isPkStart, String sessionId) {
        if (null != pkManager) {
            pkManager.restart(isPkStart, sessionId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentContent != null) {
            currentContent.onLoadingFinished();
        }

        if (bigAnimView != null) {
            bigAnimView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (currentContent != null) {
            currentContent.onPlayStart();
        }

        if (bigAnimView != null) {
            bigAnimView.pause();
        }
    }

    /**
     * Volume and brightness gestures stay on when there is no panel, and are off while the current
     * panel shows a pk.
     */
    @Override
    protected boolean isGestureEnabled() {
        return currentContent == null || !currentContent.isPkShowing();
    }

    /**
     * Caches the values for panels shown later and pushes them to the current panel, the big
     * animation view and the pk view.
     */
    public void setRoomInfo(GiftTemplateController giftTemplateController,
            RoomBaseInfo roomBaseInfo) {
        giftController = giftTemplateController;
        roomInfo = roomBaseInfo;

        if (currentContent != null) {
            currentContent.setRoomInfo(roomBaseInfo);
            currentContent.setGiftTemplateController(giftController);
        }

        if (bigAnimView != null) {
            bigAnimView.setXid(getXid());
            bigAnimView.setGiftTemplateController(giftController);
        }

        if (pkManager != null) {
            pkManager.setRoomBaseInfo(roomBaseInfo);
        }
    }

    public void setGiftPack(RoomTempStatusInfo.GiftPack mLastGiftPack) {
        if (danmuContent != null) {
            danmuContent.setGiftPack(mLastGiftPack);
        }
    }

    /**
     * Returns null when either the room info or its inner roominfo is missing.
     */
    private String getXid() {
        return roomInfo == null || roomInfo.getRoominfo() == null ? null : roomInfo.getRoominfo()
                .getXid();
    }

    @Override
    public void onLiveStateChanged(LiveRoomPresenter.LiveState status) {
        // Stored before anything else, so a later panel switch replays this state. Each state then
        // triggers one status-view call and one pk call.
        liveStatus = status;
        currentContent.onLiveStateChanged(status);
        switch (status) {
            case LIVE_LOADING:
                statusHandler.showLoading();
                pkManager.onPkPause();
                break;

            case LIVE_START:
                statusHandler.onLiveStart();
                pkManager.onPkPrepare();
                break;

            case LIVE_DATA_ERROR:
                statusHandler.onLiveDataError();
                pkManager.onPkResume();
                break;

            case LIVE_END:
                statusHandler.showLiveEnd();
                pkManager.onPkCancel();
                break;

            case LIVE_HOST_LEAVE:
                statusHandler.showHostLeave();
                pkManager.onPkIdle();
                break;

            case LIVE_HOST_COME:
                statusHandler.onHostCome();
                pkManager.onPkFinish();
                break;

            case LIVE_FORBIDDEN:
                statusHandler.showForbidden();
                pkManager.onPkDismiss();
                break;

            case LIVE_RECTIFICATION:
                statusHandler.showRectification();
                pkManager.hideIfActive();
                break;

            case LIVE_RECTIFICATION_END:
                statusHandler.endRectification();
                pkManager.showIfActive();
                break;

            default:
                break;
        }
    }

    public final void onEventMainThread(VisibilityState event) {
        // INVISIBLE rather than GONE keeps the special gift view's layout space while it is
        // hidden.
        final int replaceState = event.isVisible() ? View.VISIBLE : View.INVISIBLE;
        bigAnimView.setEnable(event.isVisible());
        if (activity != null) {
            activity.setSpecialGiftVisibility(replaceState);
        }
    }

    public void onEventMainThread(ModeSelectionHolder selectionHolder) {
        this.danmuSettings = selectionHolder.getSelection();
    }

    /**
     * Resets the danmu panel's gift panel even when live mode is showing.
     */
    public final void onEventMainThread(final PlaceholderState event) {
        if (event != null && danmuContent != null) {
            danmuContent.resetGiftPanel();
        }
    }

    private void hideContent(BaseLiveRoomView liveView) {
        liveView.toggleControls();
    }

    /**
     * Only the panel currently shown is told to exit the room.
     */
    public void release() {
        if (currentContent != null) {
            currentContent.exitRoom();
        }
    }

    /**
     * watermark visibile
     * @param visibile
     */
    public void setWaterMark(boolean visibile) {
        if (visibile) {
            watermarkView.setVisibility(VISIBLE);
        } else {
            watermarkView.setVisibility(GONE);
        }
    }

    @Override
    public void onPkStatus(String sessionId, PkHostInfo meHost, PkHostInfo peerHost, int userId) {
        if (null != danmuContent) {
            danmuContent.setPkInfo(meHost, peerHost);
        }
    }

    /**
     * 是否在PK
     */
    public void setPK(boolean isPk) {
        // Big animations are turned off for the duration of a pk and back on afterwards.
        if (isPk) {
            bigAnimView.setEnable(false);
        } else {
            bigAnimView.setEnable(true);
        }
    }

    public void setLuckPackLayoutVisible(int visibility) {
        if (danmuContent != null) {
            danmuContent.setLuckPackLayoutVisible(visibility);
        }
    }

    public View getBigAnimView() {
        return (View) bigAnimView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Lets the big animation view react to a new size, such as the change between live and
        // danmu modes.
        super.onSizeChanged(w, h, oldw, oldh);
        bigAnimView.onSizeChange();
    }

    /**
     * Quick gift data reaches only the danmu panel, and is dropped before bindRoom creates it.
     */
    public void setQuickGiftData(QuickGiftModel quickGiftModel) {
        if (danmuContent != null) {
            danmuContent.setQuickGiftData(quickGiftModel);
        }
    }
}
