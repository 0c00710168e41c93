/*
 * Hosts a live room's player area: it inflates one layout of child views (player, watermark,
 * danmu, gift layer, controls, activities, pay barrage, ads, window) and routes events between
 * them. Children report player, gif-edit and window-display events as integer codes through
 * listeners installed in initViews, and the container turns those codes into calls on sibling
 * views or on the room listener. Presenter callbacks such as room info, danmu messages, fullscreen
 * and start, stop, pause and resume fan out to the children. The fields fullscreen,
 * fullscreenLocked, roomReformed, payBarrageEnabled and enterRoomState gate the handlers.
 * setLiveRoomEventListener must come before showRoomState, which must come before danmu messages
 * arrive.
 */
package com.pridatra.videoliveplatform.room.view.player;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.LayoutRes;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.dialog.MildImprovementPopup;
import com.pridatra.videoliveplatform.util.PlayLimiter;
import com.pridatra.videoliveplatform.model.chat.DanmuMsgConf;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.EmojiPackageInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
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
import com.pridatra.videoliveplatform.pgc.common.otherroom.RoomList;
import com.pridatra.videoliveplatform.room.contract.AutoSkipContract;
import com.pridatra.videoliveplatform.room.contract.DanmuContract;
import com.pridatra.videoliveplatform.room.contract.PlayerContainerContract;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;
import com.pridatra.videoliveplatform.room.contract.PlayerContract;
import com.pridatra.videoliveplatform.room.contract.VideoAdContract;
import com.pridatra.videoliveplatform.room.contract.PlayerControlContract;
import com.pridatra.videoliveplatform.room.contract.RoomMainContract;
import com.pridatra.videoliveplatform.room.contract.SpecialDanmuContract;
import com.pridatra.videoliveplatform.room.contract.WatermarkContract;
import com.pridatra.videoliveplatform.room.presenter.DanmuPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.ad.VideoAdLayout;
import com.pridatra.videoliveplatform.room.view.player.ad.VideoTXAdLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.DanmuSettingsDialog;
import com.pridatra.videoliveplatform.room.view.player.dialog.VideoLineSettingsDialog;
import com.pridatra.videoliveplatform.room.view.player.internal.NonWifiPromptLayout;
import com.pridatra.videoliveplatform.room.view.player.paybarrage.PayBarrageLayerLayout;
import com.pridatra.videoliveplatform.room.view.thirdparty.LiveVideoAdView;
import com.pridatra.videoliveplatform.view.SpecialDanmuView;

import java.util.List;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.event.DMRetryEvent;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * The container is the View2 the presenter drives, the player's state listener and the video-ad
 * manager handed to the ad views.
 */
public class PandaPlayerContainerLayout extends MvpFrameLayout<PlayerContainerContract.View2, PlayerContainerContract.PresenterBase> implements PlayerContainerContract.View2, VideoPlayerLayout.PlayerStateChangedListener, VideoAdLayout.VideoAdManager {

    protected AppServices appContext;
    protected PandaPlayerEventListener playerEventListener;
    protected LiveRoomLayout.RoomEventListener liveRoomEventListener;
    protected EnterRoomState enterRoomState;
    /**
     * Mirrors the last setFullscreen value. Player events 1, 2 and 17, the layout size and the
     * recommend layout read it.
     */
    protected boolean fullscreen = false;
    /**
     * Set by player event 11 and cleared by event 12. While true, isDanmuBlocked refuses and shows
     * an unlock hint.
     */
    protected boolean fullscreenLocked = false;
    /**
     * Set by setRoomReform. While true, player events 5, 7, 8 and 9 are ignored.
     */
    protected boolean roomReformed = false;
    /**
     * Taken from the room's payBarrageSwitch only while no ad is visible. It decides whether
     * anchor or paid chat goes to the pay-barrage layer or to the presenter.
     */
    protected boolean payBarrageEnabled = false;

    /**
     * Child views found by id in initViews. Most methods call videoPlayer, videoLabel,
     * danmuLayout, giftLayer, basicControl and activitiesControl without a null check, while the
     * ad, window and pay-barrage views are checked.
     */
    protected PlayerControlContract.PlayerControlView videoPlayer;
    protected WatermarkContract.WatermarkView videoLabel;
    protected DanmuContract.DanmuView danmuLayout;
    protected SpecialDanmuContract.SpecialDanmuRoomView giftLayer;
    /**
     * Not looked up in initViews. ensureRecommendLayout inflates it from a ViewStub, so it stays
     * null until player state 5, 8, 10 or 11 arrives.
     */
    protected AutoSkipContract.AutoSkipView recommendLayout;
    protected RoomMainContract.RoomMainView basicControl;
    protected LiveRoomContract.LiveRoomView activitiesControl;
    protected VideoAdContract.PlayerView videoAdControl;
    protected VideoTXAdLayout videoTxAdLayout;
    protected PlayerContract.PlayerView basicWindow;
    /**
     * Bound in updateNorvarexLiveAd, then destroyed and set to null in onDanmuResume so that a
     * later room info can bind it again.
     */
    protected LiveVideoAdView norvarexLiveAdView;
    private PayBarrageLayerLayout payBarrageLayer;

    @Override
    public PlayerContainerContract.PresenterBase createPresenter() {
        // Subclasses pick the presenter by overriding createRoomPresenter.
        return createRoomPresenter();
    }

    public PandaPlayerContainerLayout(Context context) {
        // Each of the three constructors runs initViews with getLayoutResId(), so a subclass can
        // swap the layout by overriding that method. Because this happens inside the constructor,
        // an override runs before the subclass's own field initializers.
        super(context);
        initViews(getLayoutResId());
    }

    public PandaPlayerContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(getLayoutResId());
    }

    public PandaPlayerContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(getLayoutResId());
    }

    /**
     * videoPlayer and basicControl must be non-null. The optional views may be absent from the
     * layout and are skipped. norvarexLiveAdView is still null during initViews and gets the listener
     * when it is created.
     */
    public void setPandaPlayerEventListener(PandaPlayerEventListener listener) {
        // Stored so onInterceptTouchEvent and a norvarex ad view bound later can reuse the same
        // listener.
        playerEventListener = listener;
        videoPlayer.setPandaPlayerEventListener(listener);
        basicControl.setPandaPlayerEventListener(listener);
        if (videoAdControl != null) {
            videoAdControl.setPandaPlayerEventListener(listener);
        }
        if (norvarexLiveAdView != null) {
            norvarexLiveAdView.setPandaPlayerEventListener(listener);
        }
        if (basicWindow != null) {
            basicWindow.setPandaPlayerEventListener(listener);
        }
    }

    public void setGifEditStateChangedListener(GifEditStateListener listener) {
        // Only the player and the basic control receive gif-edit listeners.
        videoPlayer.setGifEditStateChangedListener(listener);
        basicControl.setGifEditStateChangedListener(listener);
    }

    public void setWindowDisplayChangedListener(WindowDisplayListener listener) {
        // Only the player reports window-display changes.
        videoPlayer.setWindowDisplayChangedListener(listener);
    }

    public int getLayoutResId() {
        // Override point for subclasses that need a different container layout.
        return R.layout.room_layout_panda_player_container;
    }

    public void initViews(@LayoutRes int res) {
        // The application object must implement AppServices, or this cast throws
        // ClassCastException.
        appContext = (AppServices) getContext().getApplicationContext();

        // Attaches the inflated children to this layout, which lets the findViewById calls below
        // find them.
        inflate(getContext(), res, this);

        videoPlayer = findViewById(R.id.layout_video_player);
        // Each container gives its player a fresh PlayLimiter as its retry-on-error policy.
        videoPlayer.setPlayerOnErrorRetryPolicy(new PlayLimiter());
        // Player state changes arrive in onPlayerStateChanged.
        videoPlayer.setPlayerStateChangedListener(this);
        videoLabel = findViewById(R.id.layout_video_label);

        danmuLayout = findViewById(R.id.layout_danmu);
        giftLayer = findViewById(R.id.layout_gift_layer);

        basicControl = findViewById(R.id.layout_basic_control);
        activitiesControl = findViewById(R.id.layout_activities_control);
        payBarrageLayer = findViewById(R.id.layout_pay_barrage);

        // These three views are optional and stay null when the layout has no matching id.
        videoAdControl = findViewById(R.id.layout_videoad_control);
        videoTxAdLayout = findViewById(R.id.layout_videoad_tx_control);
        basicWindow = findViewById(R.id.layout_basic_window);

        // Only videoAdControl receives this as ad manager here. The norvarex ad view receives it
        // when updateNorvarexLiveAd binds it.
        if (videoAdControl != null) {
            videoAdControl.setVideoAdManager(this);
        }

        if(payBarrageLayer != null) {
            payBarrageLayer.setApp(appContext);
        }

        // Installs the internal router for player event codes. setPandaPlayerEventListener also
        // pushes the listener into the children, so a later outside call to it replaces this
        // router on all of them. Codes not listed below, such as 3, are ignored.
        setPandaPlayerEventListener(new PandaPlayerEventListener() {
            @Override
            public void onPlayerEvent(int event) {
                switch (event) {

                    // Code 0 asks for a non-mini video and code 16 for a mini one. Both do nothing
                    // without a room listener.
                    case 0:
                        if(liveRoomEventListener != null) {
                            liveRoomEventListener.onMiniVideoRequest(false);
                        }
                        break;

                    case 1:
                        KeyboardUtils.hideKeyboard(getContext());
                        if (liveRoomEventListener != null) {
                            // Passes the inverse of fullscreen. For example, in fullscreen the
                            // room receives false.
                            liveRoomEventListener.onFollowStateChanged(!fullscreen);
                        }
                        break;

                    case 2:
                        KeyboardUtils.hideKeyboard(getContext());
                        // Input is enabled exactly when the view is fullscreen.
                        basicControl.setInputEnabled(fullscreen);
                        break;

                    case 4:
                        if (liveRoomEventListener != null) {
                            liveRoomEventListener.onFollowStateChanged(true);
                        }
                        break;

                    // Codes 5, 7, 8 and 9 have no effect while the room is reformed.
                    case 5:
                        if (!roomReformed) {
                            videoPlayer.resetPlayer();
                        }
                        break;

                    case 6:
                        videoPlayer.pausePlayer();
                        break;

                    case 7:
                        if (!roomReformed) {
                            videoPlayer.showControls();
                        }
                        break;

                    case 8:
                        if (!roomReformed) {
                            if (liveRoomEventListener != null) {
                                // Sends empty strings and false, then hides the auto-jump views.
                                // Both steps need a room listener.
                                liveRoomEventListener.onIdentityVerify("", "", false);
                                //隐藏自动跳转相关布局
                                if (recommendLayout != null) {
                                    recommendLayout.setAutoJumpVisible(false);
                                }
                            }
                        }
                        break;

                    case 9:
                        if (!roomReformed) {
                            if (liveRoomEventListener != null) {
                                liveRoomEventListener.onMinimizeRequested();
                            }
                        }
                        break;

                    case 10:
                        // Refreshes the danmu presenter's config and hides any pay-barrage items
                        // currently playing.
                        danmuLayout.getPresenter().refreshDanmuConfig();
                        if(payBarrageLayer != null) {
                            payBarrageLayer.hidePlayingItems();
                        }
                        break;

                    case 11:
                        //锁定全屏
                        fullscreenLocked = true;
                        videoPlayer.setFullScreen(true);
                        basicControl.setSendEnabled(true);
                        break;

                    case 12:
                        fullscreenLocked = false;
                        videoPlayer.setFullScreen(false);
                        basicControl.setSendEnabled(false);
                        break;

                    case 13:
                        if (liveRoomEventListener != null) {
                            liveRoomEventListener.onFollowStateChanged(false);
                        }
                        break;

                    case 14:
                        // Code 14 turns sound-only mode off and code 15 turns it on.
                        basicControl.setSoundOnlyMode(false);
                        break;

                    case 15:
                        basicControl.setSoundOnlyMode(true);
                        break;

                    case 16:
                        if (liveRoomEventListener != null) {
                            liveRoomEventListener.onMiniVideoRequest(true);
                        }
                        break;

                    case 17:
                        if (liveRoomEventListener != null) {
                            // onInterceptTouchEvent also fires this code on every ACTION_DOWN. It
                            // passes the current fullscreen value as is.
                            liveRoomEventListener.onFollowStateChanged(fullscreen);
                        }
                        break;

                    case 18:
                        // Code 18 enables activity chat and code 19 disables it.
                        activitiesControl.setChatEnabled(true);
                        break;

                    case 19:
                        activitiesControl.setChatEnabled(false);
                        break;

                    case 24:
                        if (liveRoomEventListener != null) {
                            // Codes 24 and 32 first report follow state false and then open the
                            // record list or report a finished recording.
                            liveRoomEventListener.onFollowStateChanged(false);
                            liveRoomEventListener.onOpenRecordList();
                        }
                        break;

                    case 30:
                        // Code 30 exits the room through the basic control.
                        if (basicControl != null) {
                            basicControl.exitRoom();
                        }
                        break;

                    case 32:
                        if (liveRoomEventListener != null) {
                            liveRoomEventListener.onFollowStateChanged(false);
                            liveRoomEventListener.onPlayerRecorded();
                        }
                        break;
                }
            }

            @Override
            public DanmuSettingsDialog.DanmuSettingsListener getDanmuSettingsListener() {
                // The settings dialogs take their listeners from the danmu layout and the player.
                return danmuLayout.getDanmuSettingsListener();
            }

            @Override
            public VideoLineSettingsDialog.OnLineSelectListener getVideoLineSettingsListener() {
                return videoPlayer.getVideoLineSettingsListener();
            }

            @Override
            public void onVideoLineChanged(int line, String streamType) {
                // Line and stream type changes are shown on the basic control.
                basicControl.setVideoLineSettings(line, streamType);
            }

            @Override
            public void onStreamTypeChanged(int line, String streamType) {
                if (norvarexLiveAdView != null) {
                    // The comparison ignores case. The call is skipped while no ad view is bound,
                    // and the change is not replayed once one is bound.
                    boolean isVoiceMode = VideoInfo.STREAM_TYPE_SOUND_ONLY.equalsIgnoreCase(streamType);
                    norvarexLiveAdView.setAudioOnly(isVoiceMode);
                }
            }

            @Override
            public void onRetryRequested() {
                if (liveRoomEventListener != null) {
                    // The room is asked to leave fullscreen.
                    liveRoomEventListener.onExitFullscreen();
                }
            }

            @Override
            public void onTimestampChanged(long timeStamp) {
                if (videoTxAdLayout != null) {
                    // The TX ad layout receives the player timestamp, and nothing happens when the
                    // layout has no such view.
                    videoTxAdLayout.setTimestamp(timeStamp);
                }
            }
        });

        setGifEditStateChangedListener(new GifEditStateListener() {
            @Override
            public void onGifEditStateChanged(int event) {
                switch (event) {

                    case 1:
                        if (liveRoomEventListener != null) {
                            // Gif-edit code 1 refreshes the room.
                            liveRoomEventListener.onRoomRefresh();
                        }
                        break;

                    case 3:
                    case 4:
                        if (basicControl != null) {
                            // Codes 3 and 4 pass the code itself to setPropCount.
                            basicControl.setPropCount(event);
                        }
                        break;

                    case 5:
                        if (liveRoomEventListener != null) {
                            // The player pauses only when a room listener exists to open the gif
                            // editor.
                            videoPlayer.pausePlayer();
                            liveRoomEventListener.onGifEditRequested();
                        }
                        break;
                }
            }
        });

        setWindowDisplayChangedListener(new WindowDisplayListener() {
            @Override
            public void onDisplayChanged(boolean isFreePlayMode, NonWifiPromptLayout.PromptListener listener, boolean dataPlanError) {
                // Both callbacks do nothing when the layout has no basicWindow.
                if (basicWindow != null) {
                    basicWindow.showNonWifiPrompt(isFreePlayMode, listener, dataPlanError);
                }
            }

            @Override
            public void onDisplayReset() {
                if (basicWindow != null) {
                    basicWindow.hideNonWifiPrompt();
                }
            }
        });

    }

    /**
     * Updated only outside fullscreen. It stays 0 until the first non-fullscreen layout, and the
     * norvarex ad view receives whatever value it holds.
     */
    private int videoHeight;

    @Override
    protected void onAttachedToWindow() {
        // The resize needs LayoutParams from a parent, and those are present once the view is
        // attached.
        super.onAttachedToWindow();
        updateLayoutSize(fullscreen);
    }

    /**
     * Relies on getLayoutParams() being non-null, which setFullscreen also requires when it calls
     * this method.
     */
    private void updateLayoutSize(boolean fullscreen) {
        if (!fullscreen) {
            // 设置视频窗口的尺寸和比例
            int screenWidth;
            // Uses the portrait width in either orientation. Landscape takes heightPixels, so a
            // 1080x1920 screen gives 1080 both ways.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                screenWidth = getResources().getDisplayMetrics().widthPixels;
            } else {
                screenWidth = getResources().getDisplayMetrics().heightPixels;
            }
            // Multiplying before dividing keeps the integer math close. For example, 1080 * 9 / 16
            // = 9720 / 16 = 607.
            videoHeight = screenWidth * 9 / 16;

            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = videoHeight;
            setLayoutParams(layoutParams);
        } else {
            // Fullscreen fills the parent and leaves videoHeight at its last non-fullscreen value.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (playerEventListener != null) {
                // Every touch-down anywhere in the container is reported as event 17 before the
                // children see it. Returning super's result means the gesture itself is not taken
                // over.
                playerEventListener.onPlayerEvent(17);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public PlayerContainerContract.PresenterBase createRoomPresenter() {
        // handleDanmuMessage casts the presenter to DanmuPresenter, so an override must return a
        // DanmuPresenter or that cast fails.
        return new DanmuPresenter(appContext);
    }

    @Override
    public void onPlayerStateChanged(int state) {
        // Every state is passed to showPropCount before the per-state handling below.
        basicControl.showPropCount(state);

        switch (state) {

            case 0:
                // Asks the presenter whether danmu can be sent and applies the answer to the
                // watermark and send path. After that the watermark is hidden.
                updateDataPlanState(((PlayerContainerContract.PresenterBase) getPresenter()).canSendDanmu());
                videoLabel.hideWatermark();
                setDanmuAlpha(0);
                break;

            case 1:
                // Hides the auto-jump views and pauses the norvarex ad if one is bound.
                if (recommendLayout != null) {
                    recommendLayout.setAutoJumpVisible(false);
                }

                if (norvarexLiveAdView != null) {
                    norvarexLiveAdView.onPause();
                }
                break;

            case 2:
                // States 2, 3 and 4 each reset the prop count to 0 through setDanmuAlpha.
                setDanmuAlpha(0);
                break;

            case 3:
                setDanmuAlpha(0);
                break;

            case 4:
                setDanmuAlpha(0);
                break;

            case 5:
                // ensureRecommendLayout both creates the layout and makes its auto-jump visible,
                // so states 5, 8, 10 and 11 always show it.
                ensureRecommendLayout();
                recommendLayout.showEnterState(enterRoomState, fullscreen);
                break;

            case 6:
                if (playerEventListener != null) {
                    // Feeds back into the router as event 9, which requests minimize unless the
                    // room is reformed.
                    playerEventListener.onPlayerEvent(9);
                }
                break;

            case 8:
                ensureRecommendLayout();
                // States 8 and 11 make the same call and differ only in the message resource.
                recommendLayout.showEnterStateWithMessage(enterRoomState, fullscreen, false, R.string.live_status_reform);
                break;

            case 10:
                ensureRecommendLayout();
                recommendLayout.showExitState(enterRoomState, fullscreen, true);
                break;

            case 11:
                ensureRecommendLayout();
                recommendLayout.showEnterStateWithMessage(enterRoomState, fullscreen, false, R.string.live_status_blocked);
                break;
        }
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        // showRoomState calls the listener without a null check, so this has to run first.
        // giftLayer and activitiesControl must exist in the layout.
        liveRoomEventListener = listener;
        basicControl.setLiveRoomEventListener(listener);
        giftLayer.setLiveRoomEventListener(listener);
        videoPlayer.setLiveRoomEventListener(listener);
        activitiesControl.setLiveRoomEventListener(listener);

        if (videoAdControl != null) {
            videoAdControl.setLiveRoomEventListener(listener);
        }
    }

    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean isProgress, boolean isPKMode) {
        // Kept for handleDanmuMessage, the recommend layout and updateNorvarexLiveAd.
        this.enterRoomState = roomInfo;

        // The TX ad is initialized with category and room id only when the layout has it, roomInfo
        // exists and its SaaS switch is on. This check reads mInfoExtend and txyadswitch directly,
        // so both must be non-null.
        if (videoTxAdLayout != null
                && enterRoomState.mInfoExtend.roomInfo != null
                && enterRoomState.mInfoExtend.txyadswitch.isSaasEnable()) {
            videoTxAdLayout.initAd(enterRoomState.mInfoExtend.roomInfo.cate,
                    enterRoomState.mInfoExtend.roomInfo.id);
            if (enterRoomState != null && enterRoomState.mInfoExtend != null
                    && enterRoomState.mInfoExtend.videoInfo != null) {
                // The ad loads only when videoInfo is present, and it uses that videoInfo's
                // roomKey.
                videoTxAdLayout.loadAd(enterRoomState.mInfoExtend.videoInfo.roomKey);
            }
        }

        // Each child presenter receives the same room info, progress flag and PK flag.
        videoLabel.getPresenter().onRoomInfo(roomInfo, isProgress, isPKMode);
        basicControl.getPresenter().onRoomInfo(roomInfo, isProgress, isPKMode);
        videoPlayer.getPresenter().onRoomInfo(roomInfo, isProgress, isPKMode);
        videoPlayer.showEnterState(roomInfo);
        activitiesControl.getPresenter().onRoomInfo(roomInfo, isProgress, isPKMode);

        if (videoAdControl != null) {
            videoAdControl.getPresenter().onRoomInfo(roomInfo, isProgress, isPKMode);
        }

        if(!liveRoomEventListener.isAdVisible()) {
            // While an ad is visible the flag keeps its previous value, which is false until a
            // room info arrives with no ad showing.
            payBarrageEnabled = (roomInfo.mInfoExtend.roomInfo.payBarrageSwitch == 1);
        }

        if (basicWindow != null) {
            basicWindow.showRoomState(roomInfo, isProgress, isPKMode);
        }

        // The norvarex ad is considered only when the SDK switch is on. Otherwise norvarexLiveAdView
        // keeps whatever state it already has.
        if(SdkSwitches.isVideoJjEnabled()) {
            updateNorvarexLiveAd();
        }
    }

    @Override
    public void setDanmuVisible(boolean visible) {
        // The visibility flag is applied to the basic control as its danmu-enabled state.
        basicControl.setDanmuEnabled(visible);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Stored before resizing and before the children update, because the event handlers read
        // this field.
        this.fullscreen = fullscreen;
        updateLayoutSize(this.fullscreen);

        videoPlayer.setFullscreen(fullscreen);
        videoLabel.setFullscreen(fullscreen);
        danmuLayout.setFullscreen(fullscreen);
        // The recommend layout is updated only after it has been inflated, and the pay-barrage
        // layer only when the layout has it.
        if (recommendLayout != null) {
            recommendLayout.setFullscreen(fullscreen);
        }
        giftLayer.setFullscreen(fullscreen);
        basicControl.setFullscreen(fullscreen);
        activitiesControl.setFullscreen(fullscreen);
        if(payBarrageLayer != null) {
            payBarrageLayer.setFullscreen(fullscreen);
        }
    }

    @Override
    public void setDanmuEnabled(boolean enabled) {
        // Enabling danmu is shown as chat visibility on the basic control.
        basicControl.setChatVisible(enabled);
    }

    @Override
    public void setDanmuLocked(boolean locked) {
    }

    @Override
    public void showPropList(List<PropInfo.PropData> propList) {
        basicControl.showPropList(propList);
    }

    @Override
    public void showSendProp(SendPropInfo sendPropInfo) {
        basicControl.showSendProp(sendPropInfo);
    }

    @Override
    public void showPackageGoodsList(List<PackageGoodsInfo.PackageGoods> list) {
        basicControl.showPackageGoods(list);
    }

    @Override
    public void showPackageGoodsSend(PackageGoodsSendResponse goodsSendResponse) {
        basicControl.showPackageSendResult(goodsSendResponse);
    }

    @Override
    public void showStickProp(StickPropInfo list) {
        basicControl.showStickProp(list);
    }

    @Override
    public void showDanmuText(String text) {
        // Danmu text appears as a toast and danmu notices as a notice on the basic control.
        basicControl.showToast(text);
    }

    @Override
    public void showDanmuNotice(String text) {
        basicControl.showNotice(text);
    }

    @Override
    public void hideDanmu() {
        // Hiding danmu refreshes the room state on the basic control.
        basicControl.refreshRoomState();
    }

    @Override
    public void clearDanmu() {
        // Picks the player state from playback. If playing in state 1 it changes nothing, if
        // playing in any other state it sets 13, and if not playing it sets 9.
        if (videoPlayer.isPlaying()) {
            if (videoPlayer.getPlayerState() != 1) {
                videoPlayer.setPlayerState(13);
            }
        } else {
            videoPlayer.setPlayerState(9);
        }
    }

    @Override
    public void showDanmuMessage(DMMessage danmuMessage) {
        // Messages that handleDanmuMessage consumes stop here. All others go to the basic control,
        // activities, gift layer and video ad.
        if (!handleDanmuMessage(danmuMessage)) {
            basicControl.showDanmu(danmuMessage);
            activitiesControl.showDanmu(danmuMessage);
            giftLayer.showSpecialDanmu(danmuMessage);

            if (videoAdControl != null) {
                videoAdControl.showDanmu(danmuMessage);
            }
        }
    }

    @Override
    public void showDanmuWithColor(String msg, String color) {
        // Builds a local chat message for the current user from display name plus ":", level, rid,
        // badge, the given color and avatar. It needs a logged-in user, and the message is only
        // used when a pay-barrage layer exists.
        Message chatMsg = new Message(0, appContext.getAccountService().getCurrentUser().getUserDisplayName() + ":",
                "#ff7a47", msg, Message.MsgReceiverType.MSG_RECEIVER_NORMAL,
                String.valueOf(appContext.getAccountService().getCurrentUser().level),
                String.valueOf(appContext.getAccountService().getCurrentUser().rid), color,
                appContext.getAccountService().getCurrentUser().badge, String.valueOf(System.currentTimeMillis()/1000), "0", "",
                getSendTopMsgAvatar());
        if(payBarrageLayer != null) {
            payBarrageLayer.addMessage(chatMsg, enterRoomState);
        }
    }

    protected String getSendTopMsgAvatar() {
        // Subclasses can supply a different avatar for the locally built message.
        return appContext.getAccountService().getCurrentUser().avatar;
    }

    /**
     * Returns true when the message is consumed here. A false result lets showDanmuMessage fan it
     * out to the child views.
     */
    public boolean handleDanmuMessage(DMMessage danmuMessage) {
        boolean handled = false;
        int danmuType = danmuMessage.type;
        int danmuBasicType = danmuMessage.basicType;

        if (1 == danmuBasicType) {
            // Basic type 1 with type 1 is the chat path, and it always counts as handled.
            if (1 == danmuType) {
                //判断是否主播本人
                boolean isAnchor = Integer.valueOf(danmuMessage.data.from.rid) == enterRoomState.mInfoExtend.hostInfo.rid;
                // Messages from the anchor, or with npay_msg equal to 1, take the pay-barrage
                // path. All other chat goes to the presenter.
                if(isAnchor || 1 == danmuMessage.data.from.npay_msg) {
                    if (payBarrageEnabled) {
                        //非本人
                        if(danmuMessage.data.from.rid.compareTo(
                                String.valueOf(appContext.getAccountService().getCurrentUser().rid)) != 0){
                            Message msg = ((DanmuPresenter) getPresenter()).toChatMessage(danmuMessage);
                            //广播弹幕
                            if(msg != null && payBarrageLayer != null){
                                payBarrageLayer.addMessage(msg, enterRoomState);
                            }
                        }
                    } else {
                        ((PlayerContainerContract.PresenterBase) getPresenter()).handleDanmu(danmuMessage);
                    }
                } else{
                    ((PlayerContainerContract.PresenterBase) getPresenter()).handleDanmu(danmuMessage);
                }
                handled = true;
            }
        } else if (3 == danmuBasicType) {
            // Basic type 3 maps type codes to actions. 10 pauses, 11 stops as blocked, 20 and 21
            // set and clear reform, 22 and 23 show and hide the mild-reform popup, and 702
            // releases the player.
            if (10 == danmuType) {
                videoPlayer.pausePlayer();
                handled = true;
            } else if (11 == danmuType) {
                setRoomBlocked();
                handled = true;
            } else if (20 == danmuType) {
                setRoomReform(true);
                handled = true;
            } else if (21 == danmuType) {
                setRoomReform(false);
                handled = true;
            } else if (22 == danmuType) {
                // The content must be a String or the cast throws. A null or empty text falls back
                // to the default message in setMildRoomReform.
                String alertMessage = (String) danmuMessage.data.content;
                setMildRoomReform(true, alertMessage, 0);
                handled = true;
            } else if (23 == danmuType) {
                setMildRoomReform(false, null, 0);
                handled = true;
            } else if (702 == danmuType) {
                videoPlayer.releasePlayer();
                handled = true;
            } else if (32 == danmuType) {
                // Join notices reach the presenter only when isDanmuShowing (the basic control's
                // PK-running state) and the account's join-notice preference are both true.
                // Otherwise they are dropped but still count as handled.
                if (isDanmuShowing() && AccountPrefs.isJoinNoticeEnabled()) {
                    ((PlayerContainerContract.PresenterBase) getPresenter()).handleDanmu(danmuMessage);
                }
                handled = true;
            } else if (1033 == danmuType) {
                ((PlayerContainerContract.PresenterBase) getPresenter()).handleDanmu(danmuMessage);
                handled = true;
            }
        } else {
            // Among the other basic types only type 1099 is consumed, and everything else returns
            // false.
            if (1099 == danmuType) {
                ((PlayerContainerContract.PresenterBase) getPresenter()).handleDanmu(danmuMessage);
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public void onDanmuRetry(DMRetryEvent event) {
    }

    @Override
    public void setRoomReform(boolean reformed) {
        roomReformed = reformed;
        // Reforming starts the player and makes events 5, 7, 8 and 9 no-ops. Clearing it shows the
        // controls and hides the auto-jump views.
        if (roomReformed) {
            videoPlayer.startPlayer();
        } else {
            videoPlayer.showControls();
            if (recommendLayout != null) {
                recommendLayout.setAutoJumpVisible(false);
            }
        }
    }

    public void setRoomBlocked() {
        // A blocked room stops the player.
        videoPlayer.stopPlayer();
    }

    @Override
    public void setMildRoomReform(boolean show, String msg, int warnType) {
        if (show) {
            // An empty or null message is replaced by a fixed default text.
            if (TextUtils.isEmpty(msg)) {
                msg = "请主播尽快修改直播内容";
            }
            // At most one popup is shown. A second show while one is open keeps the first popup
            // and its text.
            if (mildReformDialog == null) {
                mildReformDialog = new MildImprovementPopup(PandaPlayerContainerLayout.this, getContext(), msg, warnType);
                // Clearing the field on dismiss lets the next show create a new popup.
                // handleDanmuMessage always passes warnType 0.
                mildReformDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mildReformDialog = null;
                    }
                });
                mildReformDialog.show();
            }
        } else {
            dismissMildReformDialog();
        }
    }

    @Override
    public void showStyledDanmu(SpannableStringBuilder span, DanmuMsgConf conf) {
        // Top, append and prepend map to addDanmuSpanTop, addDanmuSpan and addDanmuSpanBottom on
        // the danmu layout.
        danmuLayout.addDanmuSpanTop(span, conf);
    }

    @Override
    public void setSpecialDanmuListener(SpecialDanmuView.NoticeItem item) {
        // Items of type 1 go to the gift layer and all other types go to the danmu layout.
        if (1 == item.type) {
            giftLayer.setSpecialDanmuListener(item);
        } else {
            danmuLayout.setSpecialDanmuListener(item);
        }
    }

    @Override
    public void appendStyledDanmu(SpannableStringBuilder span, DanmuMsgConf conf) {
        danmuLayout.addDanmuSpan(span, conf);
    }

    @Override
    public void prependStyledDanmu(SpannableStringBuilder span, DanmuMsgConf conf) {
        danmuLayout.addDanmuSpanBottom(span, conf);
    }

    @Override
    public String getSendTextColor() {
        // Returns the room listener's getUserToken value, or "" when no listener is set.
        String color = "";
        if (liveRoomEventListener != null) {
            color = liveRoomEventListener.getUserToken();
        }
        return color;
    }

    @Override
    public int getDanmuFontSize() {
        int fontSize = danmuLayout.getDanmuFontSize();
        return fontSize;
    }

    @Override
    public boolean isDanmuShowing() {
        // Returns the basic control's PK-running state. handleDanmuMessage also uses it to gate
        // join notices.
        return basicControl.isPkRunning();
    }

    @Override
    public void setDanmuOptions(boolean isDanmuRoomNoticeShow, boolean isDanmuGraffitiShow) {
        // Both flags are passed to the basic control's PK state.
        basicControl.setPkState(isDanmuRoomNoticeShow, isDanmuGraffitiShow);
    }

    @Override
    public void resetDanmu() {
        // Hides the player controls and the basic control's panel.
        videoPlayer.hideControls();
        basicControl.hidePanel();
    }

    @Override
    public void onDanmuStart() {
        // Resumes the norvarex ad, shows loading on the player and the video ad, shows the danmu
        // panel and tells the basic control its panel was dismissed.
        if (norvarexLiveAdView != null) {
            norvarexLiveAdView.resumeAd();
        }

        videoPlayer.showLoading();
        danmuLayout.showDanmuPanel();

        if (videoAdControl != null) {
            videoAdControl.showPlayerLoading();
        }

        if (basicControl != null) {
            basicControl.onPanelDismissed();
        }
    }

    @Override
    public void onDanmuStop() {
        // Hides loading and the danmu panel, pauses the norvarex ad and calls onResume on the TX
        // ad.
        videoPlayer.hideLoading();
        danmuLayout.hideDanmuPanel();

        if (videoAdControl != null) {
            videoAdControl.hidePlayerLoading();
        }

        if (norvarexLiveAdView != null) {
            norvarexLiveAdView.pauseAd();
        }

        if (videoTxAdLayout != null) {
            videoTxAdLayout.onResume();
        }
    }

    @Override
    public void onDanmuPause() {
        // Shows the player error and hides loading on the basic control.
        videoPlayer.showError();
        basicControl.hideLoading();
    }

    @Override
    public void onDanmuResume() {
        // Dismisses the popup and player error, shows the video ad's error, tears down both
        // third-party ads and clears all danmu.
        dismissMildReformDialog();
        videoPlayer.hideError();

        if (videoAdControl != null) {
            videoAdControl.showPlayerError();
        }

        if (norvarexLiveAdView != null) {
            // Setting the field to null makes the next updateNorvarexLiveAd look the view up and
            // initialize it again.
            norvarexLiveAdView.destroy();
            norvarexLiveAdView = null;
        }

        if (videoTxAdLayout != null) {
            videoTxAdLayout.releaseAd();
        }

        danmuLayout.clearDanmuView();
        basicControl.clearDanmu();
    }

    @Override
    public boolean isDanmuBlocked() {
        // true lets the caller continue. While fullscreen is locked (event 11 until event 12) it
        // shows the player error and the unlock hint and returns false.
        boolean ableNext = true;
        if (fullscreenLocked) {
            basicControl.showPlayerError();
            ToastUtil.show(getContext(), R.string.fullscreen_unlock_settings);
            ableNext = false;
        }
        return ableNext;
    }

    @Override
    public boolean isDanmuLoaded() {
        // Returns the basic control's fullscreen state, and true when there is no basic control.
        return basicControl != null ? basicControl.isFullScreen() : true;
    }

    @Override
    public void refreshDanmu() {
        // Refreshing resets the player through the basic control.
        basicControl.resetPlayer();
    }

    @Override
    public void showDanmuHint(String hint) {
        // The hint becomes the room title on the basic control.
        basicControl.setRoomTitle(hint);
    }

    /**
     * The program tab's name, shown on the fullscreen control's program button.
     */
    @Override
    public void setProgramTabName(String name) {
        basicControl.setProgramTabName(name);
    }

    @Override
    public void showOtherRoom(RoomList room) {
        basicControl.showOtherRoom(room);
    }

    @Override
    public void showJingCaiList(JingCaiList jingCaiList) {
        if (basicControl != null) {
            basicControl.showJingCaiList(jingCaiList);
        }
    }

    @Override
    public void setJingCaiDataResponse(SetJingCaiResponse response) {
        if (basicControl != null) {
            basicControl.setJingCaiDataResponse(response);
        }
    }

    @Override
    public void setJingCaiChangedInfo(JingCaiChangedInfo changedInfo) {
        if (basicControl != null) {
            basicControl.setJingCaiChangedInfo(changedInfo);
        }
    }

    @Override
    public void showBambooCoupon(BambooCouponData data) {
        if (basicControl != null) {
            basicControl.showBambooCoupon(data);
        }
    }

    @Override
    public boolean isDanmuEnabled() {
        // Returns the basic control's landscape state, and false when there is no basic control.
        return basicControl != null ? basicControl.isLandscape() : false;
    }

    @Override
    public void showEnterRoomState(EnterRoomState roomInfo) {
        videoPlayer.getPresenter().onEnterState(roomInfo);
    }

    @Override
    public void setDanmuSpeed(int danmuSpeed) {
        // The speed value goes to the player presenter's onPlayerState.
        videoPlayer.getPresenter().onPlayerState(danmuSpeed);
    }

    @Override
    public void setPlayerGifOutputPath(String path) {
        videoPlayer.setPlayerGifOutputPath(path);
    }

    private void ensureRecommendLayout() {
        // A ViewStub inflates only once, so later calls reuse the stored layout. The auto-jump
        // views are made visible on every call.
        if (recommendLayout == null) {
            ViewStub viewStub = findViewById(R.id.layout_recommend);
            RecommendLayout layout = (RecommendLayout) viewStub.inflate();
            recommendLayout = layout;
        }
        recommendLayout.setAutoJumpVisible(true);
    }

    @Override
    public void setMsgReceiverType(Message.MsgReceiverType identity) {
        if (basicControl != null) {
            basicControl.setMsgReceiver(identity);
        }
    }

    @Override
    public void setDanmuAlpha(int alpha) {
        if (basicControl != null) {
            // The value goes to setPropCount on the basic control. Player states 0, 2, 3 and 4
            // pass 0.
            basicControl.setPropCount(alpha);
        }
    }

    @Override
    public int getNativeAvrecordState() {
        // Both record queries return 0 when there is no player.
        return videoPlayer != null ? videoPlayer.getNativeAvrecordState() : 0;
    }

    @Override
    public int getNativeAvrecordOutstripTime() {
        return videoPlayer != null ? videoPlayer.getNativeAvrecordOutstripTime() : 0;
    }

    private void updateDataPlanState(boolean isDataPlanInUse) {
        // When true, it shows the watermark and asks the presenter to send. When false, it only
        // hides the watermark.
        if (isDataPlanInUse) {
            videoLabel.setWatermarkVisible(true);
            ((PlayerContainerContract.PresenterBase) getPresenter()).sendDanmu();
        } else {
            videoLabel.setWatermarkVisible(false);
        }
    }

    @Override
    public void scrollDanmuToBottom() {
        // Needs the player's presenter. It pauses, moves the player to state 3 and reports
        // fullscreen true to the presenter.
        if (videoPlayer != null && videoPlayer.getPresenter() != null) {
            videoPlayer.pausePlayer();
            videoPlayer.setPlayerState(3);
            videoPlayer.getPresenter().onFullScreenChanged(true);
        }
    }

    @Override
    public void clearDanmuList() {
        // Hides the watermark only when the player and its presenter exist.
        if (videoPlayer != null && videoPlayer.getPresenter() != null ) {
            videoLabel.setWatermarkVisible(false);
        }
    }

    @Override
    public void setDanmuSize(int danmuSize) {
        if (basicControl != null) {
            // The size value is applied as video quality on the basic control.
            basicControl.setVideoQuality(danmuSize);
        }
    }

    @Override
    public void showPackageGoodsNum(PackageGoodsNum info) {
        if (basicControl != null) {
            basicControl.showPackageGoodsNum(info);
        }
    }

    @Override
    public void showEmojiPackages(List<EmojiPackageInfo> infos) {
        if (basicControl != null) {
            basicControl.showEmojiPackages(infos);
        }
    }

    @Override
    public void onAdPlaying() {
        if (videoPlayer != null) {
            // A playing ad hides the player's retry, and a paused ad shows the player's complete
            // state.
            videoPlayer.hideRetry();
        }
    }

    @Override
    public void onAdPaused() {
        if (videoPlayer != null) {
            videoPlayer.showComplete();
        }
    }

    @Override
    public boolean isVideoPlaying() {
        // Returns the player's fullscreen state, and true when there is no player.
        return videoPlayer != null ? videoPlayer.isFullScreen() : true;
    }

    /**
     * Non-null only while the popup is open. The dismiss listener and dismissMildReformDialog both
     * set it back to null.
     */
    private MildImprovementPopup mildReformDialog;

    @Override
    public void showUserDanmuSet(UserDanmuSetData data) {
        if (basicControl != null) {
            basicControl.applyDanmuSettings(data);
        }
    }

    @Override
    public void showDanmuError(String msg) {
        if (basicControl != null) {
            basicControl.showRoomNotice(msg);
        }
    }

    @Override
    public void showCannonPkInfo(CannonPkInfoData info) {
        if (basicControl != null) {
            basicControl.showCannonPkInfo(info);
        }
    }

    @Override
    public void setDanmuMuted(boolean isMuted) {
        if (basicControl != null) {
            // The muted flag is passed unchanged to setMicEnabled.
            basicControl.setMicEnabled(isMuted);
        }
    }

    @Override
    public void showCannonPkDrawBox(CannonPkDrawBoxData info) {
        if (basicControl != null) {
            basicControl.showCannonDrawBox(info);
        }
    }

    @Override
    public void toggleDanmu() {
        if (basicControl != null) {
            // Toggling shows the basic control's end page.
            basicControl.showEndPage();
        }
    }

    /**
     * The ad is shown only when videojjSwitch is 1, the room is not blocked and videoInfo is present
     * and not initing. Otherwise an existing ad view is hidden.
     */
    private void updateNorvarexLiveAd() {
        boolean videoJjVisible = false;

        if (enterRoomState.mInfoExtend.roomInfo.videojjSwitch == 1) {
            if (enterRoomState.mInfoExtend.roomInfo.isBlocked()) {
                videoJjVisible = false;
            } else {
                boolean hostOff = enterRoomState.mInfoExtend.videoInfo == null
                        || enterRoomState.mInfoExtend.videoInfo.IsIniting();
                if (hostOff) {
                    videoJjVisible = false;
                } else {
                    videoJjVisible = true;
                }
            }
        } else {
            videoJjVisible = false;
        }

        // Binds the view only on the first visible room info. If the layout has no such view the
        // field stays null and the rest of the method does nothing.
        if (videoJjVisible && norvarexLiveAdView == null) {
            View findAd = findViewById(R.id.norvarexLive);
            if (findAd != null) {
                norvarexLiveAdView = (LiveVideoAdView) findAd;
                if (norvarexLiveAdView != null) {
                    norvarexLiveAdView.setPandaPlayerEventListener(playerEventListener);
                    // Uses the current videoHeight, which onAttachedToWindow and non-fullscreen
                    // setFullscreen calls keep up to date.
                    norvarexLiveAdView.setViewHeight(videoHeight);
                    norvarexLiveAdView.setVideoAdManager(this);
                    norvarexLiveAdView.setLiveRoomEventListener(liveRoomEventListener);
                    // Initialized with the room id and the room category.
                    norvarexLiveAdView.init(enterRoomState.mRoomId, enterRoomState.mInfoExtend.roomInfo.cate);
                    // The room is showing (its info just came), so the SDK starts now, as onDanmuStart starts it
                    // when the room comes back.
                    norvarexLiveAdView.resumeAd();
                }
            }
        }

        // Called on each room info, this resumes or pauses the bound view. A view that was never
        // bound stays unbound while hidden.
        if (norvarexLiveAdView != null) {
            if (videoJjVisible) {
                norvarexLiveAdView.onResume();
            } else {
                norvarexLiveAdView.onPause();
            }
        }
    }

    private void dismissMildReformDialog() {
        // The field is set to null right away, and the popup's dismiss listener would also clear
        // it.
        if (mildReformDialog != null) {
            mildReformDialog.dismiss();
            mildReformDialog = null;
        }
    }

    /**
     * onPlayerEvent receives the integer codes routed in initViews. The other callbacks supply the
     * dialog listeners and report line, stream type, retry and timestamp changes.
     */
    public interface PandaPlayerEventListener {
        void onPlayerEvent(int event);

        DanmuSettingsDialog.DanmuSettingsListener getDanmuSettingsListener();

        VideoLineSettingsDialog.OnLineSelectListener getVideoLineSettingsListener();

        void onVideoLineChanged(int level, String lineString);

        void onStreamTypeChanged(int level, String lineString);

        void onRetryRequested();

        void onTimestampChanged(long timestamp);
    }

    /**
     * Events are integer codes. 1 refreshes the room, 3 and 4 set the prop count, and 5 opens the
     * gif editor.
     */
    public interface GifEditStateListener {
        void onGifEditStateChanged(int event);
    }

    /**
     * Shows or hides the basic window's non-Wi-Fi prompt with free-play and data-plan-error flags.
     */
    public interface WindowDisplayListener {
        void onDisplayChanged(boolean isFreePlayMode, NonWifiPromptLayout.PromptListener listener, boolean dataPlanError);

        void onDisplayReset();
    }

}
