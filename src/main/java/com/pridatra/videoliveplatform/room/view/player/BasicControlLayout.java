/*
 * Drives the player controls for a live room as the room view of the presenter contract. It
 * inflates a portrait control bar, a fullscreen overlay, a vote panel and optional anchor-PK and
 * gift-PK panels, then passes room data, listeners and chat messages on to them. Fullscreen
 * switching keeps the overlay in step with the window flags, the system UI flags and a colored
 * status-bar strip added to the decor view. One main-thread runnable checks once a second and
 * hides whichever control set is showing after seven seconds without a touch. Child panels report
 * actions through the listener installed at construction, which routes them to the hide timer, the
 * room listener or the PK panels.
 */
package com.pridatra.videoliveplatform.room.view.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.AnchorPkData;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.HotwordsList;
import com.pridatra.videoliveplatform.model.room.JingCaiChangedInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.SendPropInfo;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.model.room.StickPropInfo;
import com.pridatra.videoliveplatform.model.room.UserDanmuSetData;
import com.pridatra.videoliveplatform.model.room.VideoInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsNum;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.model.vote.ResultBean;
import com.pridatra.videoliveplatform.pgc.common.otherroom.RoomList;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract;
import com.pridatra.videoliveplatform.room.data.http.request.HostTypeRequest;
import com.pridatra.videoliveplatform.room.data.http.request.QuizChooseRequest;
import com.pridatra.videoliveplatform.room.presenter.RoomDataPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.FullscreenControlLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.NormalControlLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.VoteLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.anchorpk.AnchorPKLayout;
import com.pridatra.videoliveplatform.room.view.player.internal.giftpk.GiftPKLayout;

import java.util.List;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.utils.DisplayUtil;
import tv.panda.utils.KeyboardUtils;
import tv.panda.videoliveplatform.AppServices;

public class BasicControlLayout extends MvpFrameLayout<RoomMainContract.RoomMainView, RoomMainContract.RoomMainPresenter> implements RoomMainContract.RoomMainView {

    protected AppServices app;
    private Window window;
    private ViewGroup decorView;
    private View statusBarView;
    private VoteLayout voteLayout;
    /**
     * Read from the decor view at construction, before this class changes any UI flags, and
     * written back when fullscreen is left.
     */
    private int originalUiVisibility;
    /**
     * Window flags saved when entering fullscreen so that leaving can put them back exactly.
     */
    private int savedWindowFlags = 0;
    protected EnterRoomState roomState;
    protected Activity activity;
    protected FullscreenControlLayout fullscreenControl;
    private NormalControlLayout normalControl;
    private AnchorPKLayout anchorPkLayout;
    private GiftPKLayout giftPkLayout;
    private PandaPlayerContainerLayout.PandaPlayerEventListener playerEventListener;
    private LiveRoomLayout.RoomEventListener liveRoomEventListener;
    protected Handler handler;
    /**
     * Created on the first startAutoHide call, which construction already makes, so schedule and
     * cancel always have a runnable to work with.
     */
    private Runnable hideRunnable;
    protected boolean locked;
    /**
     * Event 3 of the internal listener reads this to choose between hiding the overlay and hiding
     * the portrait bar.
     */
    protected boolean fullscreen;

    protected BasicControlEventListener eventListener;

    /**
     * The vote, normal and fullscreen children are used without null checks, so this must run
     * after inflation. findViewById returns null for ids absent from the inflated layout, which is
     * why the two PK panels are checked. Calling it again replaces the internal router installed
     * in initView for every child.
     */
    public void setBasicControlEventListener(BasicControlEventListener l) {
        eventListener = l;
        voteLayout.setBasicControlEventListener(eventListener);
        fullscreenControl.setBasicControlEventListener(eventListener);
        normalControl.setBasicControlEventListener(eventListener);
        if (anchorPkLayout != null) {
            anchorPkLayout.setBasicControlEventListener(l);
        }
        if (giftPkLayout != null) {
            giftPkLayout.setBasicControlEventListener(l);
        }
    }

    public interface BasicControlEventListener {
        /**
         * The internal router treats 0 as restart the hide timer, 1 as stop it and 3 as hide the
         * control set for the current mode. Other codes do nothing.
         */
        void onActionEvent(int event);

        void onRequest(QuizChooseRequest request);

        void onFlagChanged(boolean flag, int type);

        void onRequestStateChange();

        boolean isLiveRoomReady();

        void onPkPanelRequest();
    }

    /**
     * Create presenter.
     *
     * @return created presenter.
     */
    @Override
    public RoomMainContract.RoomMainPresenter createPresenter() {
        // Returns newPresenter(), so subclasses supply a different presenter by overriding that
        // method.
        return newPresenter();
    }

    public BasicControlLayout(Context context) {
        super(context);
        // getLayoutResId is virtual and runs during construction, so an override in a subclass
        // must not depend on that subclass's own fields, which are not yet set.
        initView(getLayoutResId());
    }

    public BasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getLayoutResId());
    }

    public BasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getLayoutResId());
    }

    public int getLayoutResId() {
        return R.layout.room_layout_basic_control;
    }

    public void initView(@LayoutRes int res) {
        // The context must be an Activity and its application object must implement AppServices,
        // or these casts throw ClassCastException.
        activity = (Activity) getContext();
        app = (AppServices) activity.getApplicationContext();
        window = activity.getWindow();
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        handler = new Handler(Looper.getMainLooper());
        // Runs before inflation so that originalUiVisibility is read before anything here changes
        // the flags.
        addStatusBarView();
        inflate(getContext(), res, this);
        anchorPkLayout = (AnchorPKLayout) findViewById(R.id.layout_anchor_pk);
        giftPkLayout = (GiftPKLayout) findViewById(R.id.layout_gift_pk);
        voteLayout = (VoteLayout) findViewById(R.id.layout_vote);
        normalControl = (NormalControlLayout) findViewById(R.id.layout_normal_control);
        fullscreenControl = (FullscreenControlLayout) findViewById(R.id.layout_fullscreen_control);
        // Besides showing the portrait bar, this creates hideRunnable and starts the seven-second
        // countdown.
        showNormalControl();
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only records the touch time so the polling runnable pushes the hide back.
                // Returning false leaves the event for the child views.
                lastTouchTime = System.currentTimeMillis();
                return false;
            }
        });
        // The default router. It connects the control children to this layout's timer and window
        // state and to the room listener given later.
        setBasicControlEventListener(new BasicControlEventListener() {
            @Override
            public void onActionEvent(int event) {
                switch (event) {
                    case 0:
                        // Restarts the countdown from now, so controls a child keeps using stay up
                        // for another seven seconds.
                        scheduleAutoHide();
                        break;
                    case 1:
                        cancelAutoHide();
                        break;
                    case 2:
                        hideFullControls();
                    case 3:
                        if (fullscreen) {
                            hideFullControls();
                        } else {
                            hideNormalControl();
                        }
                        break;
                }
            }

            @Override
            public void onRequest(QuizChooseRequest request) {
                if (liveRoomEventListener != null) {
                    liveRoomEventListener.onSendRequest(request);
                }
            }

            @Override
            public boolean isLiveRoomReady() {
                // Reports the room listener's fullscreen state, and false when no room listener
                // has been set.
                return liveRoomEventListener != null ? liveRoomEventListener.isFullscreenState() : false;
            }

            @Override
            public void onRequestStateChange() {
                if (liveRoomEventListener != null) {
                    liveRoomEventListener.onExitFullscreen();
                }
            }

            @Override
            public void onPkPanelRequest() {
                if (anchorPkLayout != null) {
                    anchorPkLayout.setPkVisible(true);
                }
            }

            @Override
            public void onFlagChanged(boolean flag, int type) {
                if (fullscreenControl != null) {
                    fullscreenControl.setGiftPkVisible(flag);
                }
                // A type of -1 toggles the gift-PK panel between VISIBLE and GONE. Any other type
                // only updates the gift-PK entry in the overlay.
                if (type == -1 && giftPkLayout != null) {
                    if (giftPkLayout.getVisibility() != View.VISIBLE) {
                        giftPkLayout.setVisibility(View.VISIBLE);
                    } else {
                        giftPkLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    protected void cancelAutoHide() {
        // The runnable stays created, so scheduleAutoHide or startAutoHide can post it again
        // later.
        handler.removeCallbacks(hideRunnable);
    }

    protected void scheduleAutoHide() {
        // Removing first keeps at most one copy queued, so repeated calls never start parallel
        // polling loops.
        handler.removeCallbacks(hideRunnable);
        lastTouchTime = System.currentTimeMillis();
        handler.postDelayed(hideRunnable, 1000);
    }

    private void addStatusBarView() {
        originalUiVisibility = decorView.getSystemUiVisibility();
        statusBarView = new View(activity);
        // The strip is as tall as the status bar and sits over the top of the decor view. It stays
        // GONE until the fullscreen overlay is shown.
        ViewGroup.LayoutParams statusBarLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getStatusBarHeight(activity));
        statusBarView.setLayoutParams(statusBarLp);
        statusBarView.setBackgroundResource(R.color.play_control_bar);
        statusBarView.setVisibility(GONE);
        decorView.addView(statusBarView);
    }

    @Override
    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener e) {
        // Kept so that showing and hiding the overlay can send player events 18 and 19.
        playerEventListener = e;
        normalControl.setPandaPlayerEventListener(e);
        fullscreenControl.setPandaPlayerEventListener(e);
    }

    @Override
    public void setGifEditStateChangedListener(PandaPlayerContainerLayout.GifEditStateListener l) {
        normalControl.setGifEditStateChangedListener(l);
        fullscreenControl.setGifEditStateChangedListener(l);
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        // Also kept locally for the quiz requests, state queries and exit-fullscreen requests that
        // the internal router forwards.
        this.liveRoomEventListener = listener;
        fullscreenControl.setLiveRoomEventListener(listener);
        normalControl.setLiveRoomEventListener(listener);
    }

    public RoomMainContract.RoomMainPresenter newPresenter() {
        return new RoomDataPresenter(app);
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        // Stored so that later vote and PK messages can be bound to the current room.
        roomState = roomInfo;
        normalControl.bindRoomInfo(roomInfo, firstLoad, stateOnly);
        fullscreenControl.setRoomInfo(roomInfo, firstLoad, stateOnly);
        // The vote panel is set up only on the first load. Later state refreshes only pass the new
        // state to the two control bars.
        if (firstLoad) {//初始化
            voteLayout.setup(roomState);
        }
        // pk_stat 2 prepares the anchor-PK panel and asks the presenter for room data with an
        // empty type string. pk_stat 4 does the same for the gift-PK panel with the type "gift".
        // The host rid is sent as a decimal string, and roomInfo.mInfoExtend with its room and
        // host info must be non-null.
        if (2 == roomInfo.mInfoExtend.roomInfo.pk_stat) {
            if (anchorPkLayout != null) {
                anchorPkLayout.setRoomInfo(roomInfo);
            }
            ((RoomMainContract.RoomMainPresenter) getPresenter()).requestRoomData(new HostTypeRequest(String.valueOf(roomInfo.mInfoExtend.hostInfo.rid), ""));
        }
        if (4 == roomInfo.mInfoExtend.roomInfo.pk_stat) {
            if (giftPkLayout != null) {
                giftPkLayout.setRoomInfo(roomInfo);
            }
            ((RoomMainContract.RoomMainPresenter) getPresenter()).requestRoomExtra(new HostTypeRequest(String.valueOf(roomInfo.mInfoExtend.hostInfo.rid), "gift"));
        }
    }

    @Override
    public void showPropList(List<PropInfo.PropData> list) {
        fullscreenControl.setPropList(list);
    }

    @Override
    public void showPackageGoods(List<PackageGoodsInfo.PackageGoods> list) {
        fullscreenControl.setPackageGoodsList(list);
    }

    @Override
    public void showSendProp(SendPropInfo sendPropInfo) {
        fullscreenControl.showSendProp(sendPropInfo);
    }

    @Override
    public void showPackageSendResult(PackageGoodsSendResponse goodsSendResponse) {
        fullscreenControl.showPackageSendResult(goodsSendResponse);
    }

    @Override
    public void showStickProp(StickPropInfo list) {
        fullscreenControl.showStickProp(list);
    }

    @Override
    public void showHotwords(HotwordsList list) {
        fullscreenControl.setHotwords(list);
    }

    @Override
    public void setChatVisible(boolean followed) {
        fullscreenControl.setFollowed(followed);
    }

    @Override
    public void setDanmuEnabled(boolean login) {
        fullscreenControl.setLoginState(login);
    }


    @Override
    public void showToast(String bamboo) {
        // Passes the text to the overlay as the bamboo count.
        fullscreenControl.setBambooCount(bamboo);
    }

    @Override
    public void showNotice(String maobi) {
        // Passes the text to the overlay as its maobi hint.
        fullscreenControl.setMaobiHint(maobi);
    }

    @Override
    public void refreshRoomState() {
        fullscreenControl.refreshGiftPanel();
    }

    @Override
    public void showDanmu(DMMessage message) {
        if (!dispatchMessage(message)) {
        }
    }

    /**
     * Routes a danmu message by basicType and type. Only the type 207 person-count message under
     * basicType 3 makes this return true. The vote and PK branches act on the message but still
     * return false.
     */
    public boolean dispatchMessage(DMMessage message) {
        boolean ret = false;
        int basicType = message.basicType;
        int type = message.type;
        if (3 == basicType) {
            if (207 == type) {
                // The payload is cast directly. A type 207 message must carry a String, and an
                // empty or null count is skipped so the shown number is kept.
                String count = (String) message.data.content;
                if (!TextUtils.isEmpty(count)) {
                    normalControl.setPersonNum(count);
                    fullscreenControl.setPersonNum(count);
                }
                ret = true;
            } else if (3401 == type) {
                // Vote payloads 3401 to 3403 must be ResultBean instances and are read against the
                // stored roomState.
                voteLayout.updateVote((ResultBean) message.data.content, roomState);
            } else if (3402 == type) {
                voteLayout.updateVoteDetails((ResultBean) message.data.content, roomState);
            } else if (3403 == type) {
                voteLayout.onVoteEnd((ResultBean) message.data.content, roomState);
            }
        } else if (9 == basicType) {
            if (7000 == type
                    || 7001 == type
                    || 7002 == type) {//主播pk消息
                if (anchorPkLayout != null) {
                    anchorPkLayout.setRoomInfo(roomState);
                    anchorPkLayout.showMessage(message);
                }
            } else if (8500 == type
                    || 8501 == type
                    || 8502 == type) {//礼物pk消息
                if (giftPkLayout != null) {
                    giftPkLayout.setRoomInfo(roomState);
                    giftPkLayout.onDMMessage(message);
                }
                // Any gift-PK message also shows the gift-PK entry in the fullscreen overlay.
                if (fullscreenControl != null) {
                    fullscreenControl.setGiftPkVisible(true);
                }
            }
        }
        return ret;
    }

    @Override
    public boolean isPkRunning() {
        // The answer comes from the portrait bar's gift-show check state, not from either PK
        // panel.
        return normalControl.isGiftShowChecked();
    }

    @Override
    public void setPkState(boolean isTaking, boolean fullscreen) {
        if (fullscreen) {
            if (isTaking) {
                if (fullscreenControl.getVisibility() != VISIBLE) {
                    showPlayerError();
                } else {
                    fullscreenControl.closePanels();
                    fullscreenControl.hideGiftPanel();
                }
                cancelAutoHide();
            } else {
                if (fullscreenControl.getVisibility() == VISIBLE) {
                    scheduleAutoHide();
                }
            }
        }
    }

    @Override
    public void hidePanel() {
        voteLayout.reload();
    }

    @Override
    public void onPanelDismissed() {
        if (fullscreenControl != null && fullscreenControl.isGiftPanelShowing()) {
            liveRoomEventListener.onGoodsClick("174");
        }
    }

    @Override
    public void hideLoading() {
        voteLayout.clearVote();
    }

    @Override
    public void clearDanmu() {
        voteLayout.onPause();
    }

    @Override
    public void setFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        // Any pending hide is dropped. Entering fullscreen restarts it through showPlayerError,
        // while leaving leaves no timer running.
        handler.removeCallbacks(hideRunnable);
        if (isFullscreen) {
            if (normalControl.getVisibility() == VISIBLE) {
                hideNormalControl();
            }
            setFullscreenAttrFlag(true);
            showPlayerError();
            fullscreenControl.updateInputMode();
        } else {
            if (fullscreenControl.getVisibility() == VISIBLE) {
                statusBarView.setVisibility(GONE);
                fullscreenControl.setVisibility(GONE);
                fullscreenControl.closePanels();
                fullscreenControl.hideGiftPanel();
            }
            // The order matters. The overlay-visible UI flags are set first, then the saved window
            // flags and finally originalUiVisibility, so the decor view ends up with the flags it
            // had at construction.
            setSystemUiVisibility(true);
            setFullscreenAttrFlag(false);
            decorView.setSystemUiVisibility(originalUiVisibility);
            if (liveRoomEventListener != null) {
                liveRoomEventListener.onPrepareRoom();
            }
        }
        // Every panel is told the new mode whether or not anything changed above.
        voteLayout.setFullscreen(isFullscreen);
        fullscreenControl.setFullscreen(isFullscreen);
        if (anchorPkLayout != null) {
            anchorPkLayout.setFullscreen(isFullscreen);
        }
        if (giftPkLayout != null) {
            giftPkLayout.setFullscreen(isFullscreen);
        }
    }

    @Override
    public void showPropCount(int size) {
        fullscreenControl.setPlayState(size);
        normalControl.updatePauseButton(size);
    }

    @Override
    public void setInputEnabled(boolean fullscreen) {
        handler.removeCallbacks(hideRunnable);
        if (fullscreen) {
            if (fullscreenControl.getVisibility() == VISIBLE) {
                if (fullscreenControl.onBackPressed()) {
                    KeyboardUtils.hideKeyboard(getContext());
                    hideFullControls();
                    setSystemUiVisibility(false);
                }
            } else {
                showPlayerError();
            }
        } else {
            if (normalControl.getVisibility() == VISIBLE) {
                hideNormalControl();
            } else {
                // Showing the portrait bar starts a new countdown. Hiding it does not, since the
                // pending hide was already removed above.
                showNormalControl();
            }
        }
    }

    @Override
    public void resetPlayer() {
        fullscreenControl.dismissLineSettings();
    }

    @Override
    public void setRoomTitle(String text) {
        fullscreenControl.setProgramText(text);
    }

    @Override
    public void setProgramTabName(String name) {
        fullscreenControl.setProgramText(name);
    }

    @Override
    public void showOtherRoom(RoomList info) {
        fullscreenControl.setOtherRoomInfo(info);
    }

    @Override
    public void showJingCaiList(JingCaiList list) {
        fullscreenControl.showJingCaiList(list);
    }

    @Override
    public void setJingCaiDataResponse(SetJingCaiResponse response) {
        fullscreenControl.setJingCaiDataResponse(response);
    }

    @Override
    public void setJingCaiChangedInfo(JingCaiChangedInfo info) {
        fullscreenControl.setJingCaiChangedInfo(info);
    }

    @Override
    public void showBambooCoupon(BambooCouponData data) {
        if (fullscreenControl != null) {
            fullscreenControl.showBambooCoupon(data);
        }
    }

    @Override
    public boolean isLandscape() {
        // Returns whether the overlay's danmu settings panel is showing.
        return fullscreenControl.isDanmuSettingsShowing();
    }

    @Override
    public void setSendEnabled(boolean lock) {
        // Stores the lock flag, passes it to the overlay and then shows the overlay, which
        // restarts the countdown.
        locked = lock;
        handler.removeCallbacks(hideRunnable);
        fullscreenControl.setLocked(lock);
        showPlayerError();
    }

    @Override
    public void showPlayerError() {
        statusBarView.setVisibility(VISIBLE);
        fullscreenControl.setVisibility(VISIBLE);
        setSystemUiVisibility(true);
        startAutoHide(true);
        if (playerEventListener != null) {
            playerEventListener.onPlayerEvent(18);
        }
    }

    @Override
    public void setSoundOnlyMode(boolean soundMode) {
        if (!soundMode) {
            fullscreenControl.setVideoLineSettings(0, VideoInfo.STREAM_TYPE_HD);
        } else {
            fullscreenControl.setVideoLineSettings(0, VideoInfo.STREAM_TYPE_SOUND_ONLY);
        }
    }

    @Override
    public void setVideoLineSettings(int line, String streamType) {
        fullscreenControl.setVideoLineSettings(line, streamType);
    }

    @Override
    public boolean isFullScreen() {
        boolean result = true;
        if (fullscreenControl != null) {
            result = fullscreenControl.onBackPressedPanels();
            if (!result) {
                if (anchorPkLayout != null) {
                    anchorPkLayout.setPkVisible(false);
                }
                if (giftPkLayout != null) {
                    giftPkLayout.show(false);
                }
            }
        }
        return result;
    }

    /**
     * Reverses showPlayerError: it hides the strip and overlay, resets the lock, enters immersive
     * mode, sends player event 19 and hides both PK panels.
     */
    private void hideFullControls() {
        statusBarView.setVisibility(GONE);
        fullscreenControl.setVisibility(GONE);
        fullscreenControl.hideGiftPanel();
        // Resetting the lock here means a locked overlay comes back unlocked the next time it is
        // shown.
        fullscreenControl.resetLockState();
        setSystemUiVisibility(false);
        if (playerEventListener != null) {
            playerEventListener.onPlayerEvent(19);
        }
        if (anchorPkLayout != null) {
            anchorPkLayout.setPkVisible(false);
        }
        if (giftPkLayout != null) {
            giftPkLayout.show(false);
        }
    }

    private void showNormalControl() {
        normalControl.setVisibility(View.VISIBLE);
        startAutoHide(false);
    }

    private void hideNormalControl() {
        // The countdown is left running. The next tick finds nothing visible and stops without
        // posting again.
        normalControl.setVisibility(View.GONE);
    }

    /**
     * Written by touches, startAutoHide and scheduleAutoHide, and read only by hideRunnable on the
     * main thread.
     */
    private long lastTouchTime = 0;

    public void startAutoHide(final boolean fullControl) {
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    // keep checking every second until 7 seconds passed since the last touch
                    if (System.currentTimeMillis() - lastTouchTime < 7000) {
                        if (hideRunnable != null) {
                            handler.postDelayed(hideRunnable, 1000);
                        }
                        return;
                    }
                    // Both sets are checked, so the tick hides whichever one is up. After hiding,
                    // the runnable does not post again and the loop ends.
                    if (normalControl.getVisibility() == View.VISIBLE) {
                        hideNormalControl();
                    }
                    if (fullscreenControl.getVisibility() == View.VISIBLE) {
                        hideFullControls();
                        fullscreenControl.closePanels();
                    }
                }
            };
        }
        // Reset to now so the full seven seconds count from this call and not from an older touch.
        lastTouchTime = System.currentTimeMillis();
        // The removal keeps a single queued copy before posting the first one-second tick.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 1000);
    }

    private void setFullscreenAttrFlag(boolean flag) {
        // Calls must come in pairs. A true call saves the current flags before adding
        // FLAG_FULLSCREEN, and a false call writes back whatever the last true call saved.
        WindowManager.LayoutParams attr = window.getAttributes();
        if (flag) {
            savedWindowFlags = attr.flags;
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attr.flags = savedWindowFlags;
        }
        window.setAttributes(attr);
    }

    private void setSystemUiVisibility(boolean isSystemUiVisible) {
        // false hides the status and navigation bars in sticky immersive mode with the layout
        // stretched under them. true clears FLAG_FULLSCREEN and shows the bars, while the content
        // still lays out as if they were hidden.
        if (!isSystemUiVisible) {
            final WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attrs);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            int sysUiflag = decorView.getSystemUiVisibility();
            sysUiflag = sysUiflag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN //隐藏状态栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(sysUiflag);
        } else {
            final WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(attrs);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // This replaces the UI flags outright instead of merging them, so immersive and hide
            // flags set earlier are dropped.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Runs for both branches, so on API 19 and above the status bar is always made translucent
        // after either change.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= 0x04000000; // FLAG_TRANSLUCENT_STATUS
            window.setAttributes(winParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending tick from running, and touching the child views, after the view is
        // detached.
        handler.removeCallbacks(hideRunnable);
    }

    @Override
    public void setMsgReceiver(Message.MsgReceiverType userIdentity) {
        if (fullscreenControl != null) {
            fullscreenControl.setUserIdentity(userIdentity);
        }
    }

    @Override
    public void setPropCount(int nState) {
        if (normalControl != null) {
            normalControl.setEditGifState(nState);
        }
        if (fullscreenControl != null) {
            fullscreenControl.setGifEditState(nState);
        }
    }

    @Override
    public void setOpenVote(boolean isOpenVote) {
        voteLayout.setOpenVote(isOpenVote);
    }

    @Override
    public void exitRoom() {
        if (fullscreenControl != null) {
            fullscreenControl.hideEmojiList();
        }
    }

    @Override
    public void showAnchorPk(AnchorPkData info) {
        if (anchorPkLayout != null) {
            anchorPkLayout.setRoomInfo(roomState);
            anchorPkLayout.showPk(info);
        }
    }

    @Override
    public void updateAnchorPk(AnchorPkData info) {
        if (giftPkLayout != null) {
            giftPkLayout.setRoomInfo(roomState);
            giftPkLayout.onAnchorPkData(info);
        }
        if (fullscreenControl != null) {
            fullscreenControl.setGiftPkVisible(true);
        }
    }

    @Override
    public void applyDanmuSettings(UserDanmuSetData data) {
        if (fullscreenControl != null) {
            fullscreenControl.applyDanmuSettings(data);
        }
    }

    @Override
    public void showRoomNotice(String notice) {
        if (fullscreenControl != null) {
            fullscreenControl.setInputHint(notice);
        }
    }

    @Override
    public void showCannonPkInfo(CannonPkInfoData info) {
        if (fullscreenControl != null) {
            fullscreenControl.showCannonPkInfo(info);
        }
    }

    @Override
    public void setMicEnabled(boolean isShow) {
        if (fullscreenControl != null) {
            fullscreenControl.setCannonPkVisible(isShow);
        }
    }

    @Override
    public void showCannonDrawBox(CannonPkDrawBoxData info) {
        if (fullscreenControl != null) {
            fullscreenControl.showCannonPkDrawBox(info);
        }
    }

    @Override
    public void showEndPage() {
        if (fullscreenControl != null) {
            fullscreenControl.updateInputMode();
        }
    }

    @Override
    public void setVideoQuality(int style) {
        if (fullscreenControl != null) {
            fullscreenControl.setGiftStyle(style);
        }
    }

    @Override
    public void showPackageGoodsNum(PackageGoodsNum goodsNum) {
        if (fullscreenControl != null) {
            fullscreenControl.showPackageGoodsNum(goodsNum);
        }
    }

    @Override
    public void showEmojiPackages(List<EmojiPackageInfo> emojiPackageInfos) {
        if (fullscreenControl != null) {
            fullscreenControl.setEmojiPackages(emojiPackageInfos);
        }
    }
}
