/*
 * Plays IMA video ads over the live player, driven by ad messages that arrive through showDanmu. A
 * preload message fetches an ad tag URL for the room from the server after a random delay and
 * loads it through the IMA AdsLoader. A play message starts that loaded ad, or loads a new one and
 * starts it when onAdEvent sees LOADED. showDanmu, the server callbacks and the IMA listeners
 * share the flags pendingStart, adLoaded, contentPaused and playerRequested and the value
 * lastAdUrlMd5; ad completion and errors reset them. Each stage also posts a statistics report
 * after a random delay of 0 to 29 seconds, and nothing happens until showRoomState has supplied
 * the room.
 */
package com.pridatra.videoliveplatform.room.view.player.ad;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.MessageUrls;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.dialog.MobileNetAlertDialog;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.chat.VideoAdInfo;
import com.pridatra.videoliveplatform.model.room.DfpInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.VideoAdContract;
import com.pridatra.videoliveplatform.room.presenter.SimpleRoomInfoPresenter;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;

import java.util.Random;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.network.request.GsonRequest;
import tv.panda.utils.NetworkUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * Video advertise layout.
 */
public class VideoAdLayout extends MvpFrameLayout<VideoAdContract.PlayerView, VideoAdContract.PlayerPresenter> implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, VideoAdContract.PlayerView {

    private static String TAG = "ImaExample";
    private ViewGroup adContainer;
    private ImaSdkFactory sdkFactory;
    private AdsLoader adsLoader;
    private AdsManager adsManager;
    /**
     * Callbacks into the host player; showDanmu drops every ad message while this is null or while
     * it reports the main video as playing.
     */
    private VideoAdManager videoAdManager;
    private String preloadType = "2"; // 预请求
    private String playerType = "1"; //  请求并播放
    /**
     * Set by a play message whose ad is not loaded yet; LOADED clears it and starts the ad, and
     * the server callbacks check it to tell a play fetch from a preload fetch.
     */
    private boolean pendingStart = false; // 待播放
    /**
     * True from CONTENT_PAUSE_REQUESTED until CONTENT_RESUME_REQUESTED or an error; while true the
     * ad holds the screen, touches are consumed and the loading callbacks pause or resume the ad.
     */
    private boolean contentPaused = false;// 是否暂停 内部播放器
    /**
     * Blocks further play messages until the ad resumes content, completes or errors, or until its
     * server fetch fails while a start is pending.
     */
    private boolean playerRequested = false; // 已经请求并且播放的广告
    private boolean adLoaded = false; // 广告已经加载
    /**
     * Compared with each message's url_md5; an empty value makes the next preload or play message
     * fetch a new ad.
     */
    private String lastAdUrlMd5; // 上一个稿件url  判断是否同一个广告素材
    // to calculate delay
    private Handler handler = new Handler();
    private View exitButton;

    /**
     * Delegates to newPresenter, so a subclass can swap the presenter just as it swaps the layout
     * through getLayoutResId.
     */
    @Override
    public VideoAdContract.PlayerPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Every constructor inflates right away, so an override of getLayoutResId runs before the
     * subclass's own fields are initialised and must not rely on them.
     */
    public VideoAdLayout(Context context) {
        super(context);
        initView(getLayoutResId());
    }

    public VideoAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(getLayoutResId());
    }

    public VideoAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(getLayoutResId());
    }
    public VideoAdContract.PlayerPresenter newPresenter() {
        return new SimpleRoomInfoPresenter();
    }

    public int getLayoutResId() {
        return R.layout.room_layout_video_ad;
    }

    public void initView(@LayoutRes int layoutId) {
        // Inflates into this view itself, so the ids below are found among its own children.
        inflate(getContext(), layoutId, this);

        // The application context must implement AppServices; showDanmu, addRequest and
        // cancelAdRequest all use pandaApp without a null check.
        pandaApp = (AppServices) getContext().getApplicationContext();
        adContainer = (ViewGroup) findViewById(R.id.video_ad_content);
        exitButton = findViewById(R.id.video_ad_exit);
        // The exit button only forwards code 16 to the player listener, if one is set; the layout
        // changes none of its own state here.
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerEventListener != null) {
                    playerEventListener.onPlayerEvent(16);
                }

            }
        });
    }

    private AppServices pandaApp;

    /**
     * Until a non-null room is stored here, showDanmu ignores all messages and the delayed reports
     * that check roomInfo skip sending.
     */
    @Override
    public void showRoomState(EnterRoomState roomInfo, boolean isEnterRoomSuccess, boolean isJoinChanged) {
        this.roomInfo = roomInfo;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {

        // An error after loading or while the ad is on screen is reported as a player end, an
        // earlier one as a preload end. Both reports use the prefix "2-", with "1" on Wi-Fi and
        // "2" otherwise.
        if (adLoaded || contentPaused) {
            // nextInt(30) gives 0 to 29, so the report is posted 0 to 29000 ms later; the network
            // type and room id are read when it runs, not when the error arrives.
            Random rand = new Random();
            int randomSecond = rand.nextInt(30);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pandaApp != null && roomInfo != null) {

                        boolean isNetValid = NetworkUtil.isWifi(pandaApp.getApplication());
                        String argmnts = isNetValid ? "1" : "2";
                        pandaApp.getStatisticService().reportEvent(pandaApp, "2-" + argmnts + "&rid=" + roomInfo.mRoomId, RbiCode.ACTION_DFP_PLAYER_END);
                    }
                }
            }, randomSecond * 1000);

        } else {

            Random rand = new Random();
            int randomSecond = rand.nextInt(30);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pandaApp != null && roomInfo != null) {

                        boolean isNetValid = NetworkUtil.isWifi(pandaApp.getApplication());
                        String argmnts = isNetValid ? "1" : "2";
                        pandaApp.getStatisticService().reportEvent(pandaApp, "2-" + argmnts + "&rid=" + roomInfo.mRoomId, RbiCode.ACTION_DFP_PRELOAD_END);
                    }
                }
            }, randomSecond * 1000);

        }

        // Clears every flag, so the next play message starts over with a fresh server fetch.
        adLoaded = false;
        playerRequested = false;
        pendingStart = false;
        // The manager is destroyed only if its ad had taken over the screen; after a preload error
        // it is left for onAdsManagerLoaded to destroy when a replacement arrives.
        if (contentPaused && adsManager != null) {
            adsManager.destroy();
        }
        contentPaused = false;
        adContainer.setVisibility(GONE);
        exitButton.setVisibility(GONE);
        if (liveRoomEventListener != null) {
            liveRoomEventListener.setCorpAdVisible(true);
        }
        // With the md5 cleared, a later message carrying the same url_md5 is no longer treated as
        // already loaded.
        lastAdUrlMd5 = "";
    }

    /**
     * Maps IMA ad events onto the shared flags, shows or hides the ad views and the corp ad, and
     * notifies videoAdManager and the player listener.
     */
    @Override
    public void onAdEvent(AdEvent adEvent) {
        Log.i(TAG, "Event: " + adEvent.getType());
        switch (adEvent.getType()) {
            // pendingStart false means this load came from a preload, which is reported as a
            // successful preload with the "1-" prefix; a load for a play message is reported only
            // at the end.
            case LOADED:
                // AdEventType.LOADED will be fired when ads are ready to be
                // played.
                if (!pendingStart) {
                    // 预加载

                    Random rand = new Random();
                    int randomSecond = rand.nextInt(30);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pandaApp != null && roomInfo != null) {
                                boolean isNetValid = NetworkUtil.isWifi(pandaApp.getApplication());
                                String argmnts = isNetValid ? "1" : "2";
                                pandaApp.getStatisticService().reportEvent(pandaApp, "1-" + argmnts + "&rid=" + roomInfo.mRoomId, RbiCode.ACTION_DFP_PRELOAD_END);
                            }
                        }
                    }, randomSecond * 1000);

                }
                // adLoaded lets a later play message with the same url_md5 call start directly
                // instead of fetching again.
                adLoaded = true;
                // 已经加载好 需要播放
                if (pendingStart) {
                    pendingStart = false;

                    // A play message arrived before the load finished, so the ad starts now.
                    adsManager.start();
                }
                break;
            case STARTED:
                if (videoAdManager != null) {
                    videoAdManager.onAdPlaying();
                }
                if (playerEventListener != null) {
                    playerEventListener.onPlayerEvent(30);
                }
                break;
            case CONTENT_PAUSE_REQUESTED:
                // adLoaded is cleared because the loaded ad is now on screen, so a later play
                // message reloads rather than starting it again.
                contentPaused = true;
                adLoaded = false;
                adContainer.setVisibility(VISIBLE);
                if (liveRoomEventListener != null) {
                    liveRoomEventListener.setCorpAdVisible(false);
                }
                exitButton.setVisibility(VISIBLE);
                break;
            // Ends the ad's hold on the screen; clearing playerRequested and lastAdUrlMd5 makes
            // the next play message fetch a new ad.
            case CONTENT_RESUME_REQUESTED:
                contentPaused = false;
                adLoaded = false;
                if (videoAdManager != null) {
                    videoAdManager.onAdPaused();
                }
                playerRequested = false;
                lastAdUrlMd5 = "";
                adContainer.setVisibility(GONE);
                if (liveRoomEventListener != null) {
                    liveRoomEventListener.setCorpAdVisible(true);
                }
                exitButton.setVisibility(GONE);
                break;
            // Reported as a successful play end with the "1-" prefix; the views are hidden only
            // when a manager exists, and contentPaused is not changed here.
            case ALL_ADS_COMPLETED:

                playerRequested = false;
                lastAdUrlMd5 = "";

                Random rand = new Random();
                int randomSecond = rand.nextInt(30);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pandaApp != null && roomInfo != null) {
                            boolean isNetValid = NetworkUtil.isWifi(pandaApp.getApplication());
                            String argmnts = isNetValid ? "1" : "2";
                            pandaApp.getStatisticService().reportEvent(pandaApp, "1-" + argmnts + "&rid=" + roomInfo.mRoomId, RbiCode.ACTION_DFP_PLAYER_END);
                        }
                    }
                }, randomSecond * 1000);

                if (adsManager != null) {
                    adsManager.destroy();
                    adContainer.setVisibility(GONE);
                    if (liveRoomEventListener != null) {
                        liveRoomEventListener.setCorpAdVisible(true);
                    }
                    exitButton.setVisibility(GONE);
                }

                break;
            // RESUMED and PAUSED only mirror the ad's state to videoAdManager.
            case RESUMED:
                if (videoAdManager != null) {
                    videoAdManager.onAdPlaying();
                }
                break;
            case PAUSED:
                if (videoAdManager != null) {
                    videoAdManager.onAdPaused();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads an ad tag through IMA; the result arrives later in onAdsManagerLoaded and then as a
     * LOADED event or an error.
     */
    private void requestAds(String adTagUrl) {
        // The factory and loader are created once and reused, so later calls only build a new
        // request; the same listeners stay registered.
        if (sdkFactory == null) {
            this.sdkFactory = ImaSdkFactory.getInstance();
            final ImaSdkSettings imaSdkSettings = new ImaSdkSettings();
            imaSdkSettings.setLanguage("zh_CN");
            adsLoader = sdkFactory.createAdsLoader(getContext(), imaSdkSettings);
            adsLoader.addAdErrorListener(this);
            adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
                @Override
                public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {

                    // Only one manager is kept: each new load destroys the previous one, including
                    // a preloaded ad that was never started.
                    if (adsManager != null) {
                        adsManager.destroy();
                    }
                    adsManager = adsManagerLoadedEvent.getAdsManager();
                    // Set listeners.
                    adsManager.addAdErrorListener(VideoAdLayout.this);
                    adsManager.addAdEventListener(VideoAdLayout.this);
                    // Use the IMA SDK to initialize the ads manager.
                    adsManager.init();
                }
            });
        }

        // Each request gets a new display container that always renders into adContainer.
        AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(adContainer);
        AdsRequest request = sdkFactory.createAdsRequest();

        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        // Content progress is always reported as not ready, so the request carries no position of
        // the main video.
        request.setContentProgressProvider(new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
        });
        // Signals on the reused loader that any previous content is complete before the new
        // request is sent.
        if (adsLoader != null) {
            adsLoader.contentComplete();
        }
        adsLoader.requestAds(request);
    }

    private EnterRoomState roomInfo;

    /**
     * Acts on ad messages from the chat stream, which decide whether to preload an ad or to play
     * one.
     */
    @Override
    public void showDanmu(DMMessage msg) {
        if (roomInfo != null) {
            int basicType = msg.basicType;
            int type = msg.type;
            // Only basicType 3 messages are read, and their payload is cast to VideoAdInfo before
            // any other check.
            if (3 == basicType) {
                VideoAdInfo range = (VideoAdInfo) msg.data.content;
                boolean isPlayAdAlerted = true; // 是否是wifi playad
                // Off Wi-Fi, ads run only when MobileNetAlertDialog.soundOnlyAllowed is false.
                if (!NetworkUtil.isWifi(pandaApp.getApplication())) {
                    isPlayAdAlerted = !MobileNetAlertDialog.soundOnlyAllowed;
                }

                // A message that fails any of these checks is dropped without touching any state.
                if (videoAdManager != null &&
                        !videoAdManager.isVideoPlaying() &&
                        5001 == type &&
                        !TextUtils.isEmpty(range.roomid) &&
                        roomInfo.mRoomId.equals(range.roomid)
                        && ConfigManager.isGoogleAdEnabled()
                        && isPlayAdAlerted) {

                    // Preload is fetched only when url_md5 differs from the last one: with last
                    // "a", a message "a" does nothing and a message "b" schedules a fetch.
                    if (!TextUtils.isEmpty(range.type) && preloadType.equals(range.type)) {
                        // 表示处理预加载。 预先请求dfp广告
                        if (TextUtils.isEmpty(lastAdUrlMd5)
                                || !lastAdUrlMd5.equals(range.url_md5)) { // 地址不相同的才可请求广告。

                            // 跟上一次地址有变化才进行 广告预加载
                            lastAdUrlMd5 = range.url_md5;
                            adLoaded = false;
                            // This does not cancel a fetch already scheduled, and pendingStart
                            // keeps its current value.
                            scheduleRequest(range.randtime);

                            Random rand = new Random();
                            int randomSecond = rand.nextInt(30);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (pandaApp != null) {
                                        pandaApp.getStatisticService().reportEvent(pandaApp, "-1&rid=" + roomInfo.mRoomId, RbiCode.ACTION_DFP_PRELOAD_START);
                                    }
                                }
                            }, randomSecond * 1000);

                        }

                    } else if (!TextUtils.isEmpty(range.type) && playerType.equals(range.type) && !playerRequested) {
                        // 广告轮训   播放并且没有播放过

                        playerRequested = true;
                        // 统计开始请求播放
                        Random rand = new Random();
                        // In the play branch, playerRequested was just set and stays true until
                        // the ad ends, errors or its fetch fails, so repeated play messages are
                        // ignored meanwhile.
                        int randomSecond = rand.nextInt(30);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (pandaApp != null) {
                                    pandaApp.getStatisticService().reportEvent(pandaApp, "-1&rid=" + roomInfo.mRoomId, RbiCode.ACTION_DFP_PLAYER_START);
                                }
                            }
                        }, randomSecond * 1000);

                        // 地址相同 直接播放
                        if (!TextUtils.isEmpty(lastAdUrlMd5) && lastAdUrlMd5.equals(range.url_md5)) {
                            // Same material: a loaded ad starts at once; otherwise the pending
                            // fetch is cancelled and rescheduled with pendingStart, so LOADED
                            // starts it.
                            if (adLoaded) {
                                adsManager.start();
                            } else {
                                // 重新加载
                                cancelAdRequest();
                                pendingStart = true;
                                adLoaded = false;
                                lastAdUrlMd5 = range.url_md5;
                                scheduleRequest(range.randtime);

                            }
                        } else { // 播放无法 加载新的。并直接播
                            // New or unknown material: any pending fetch is dropped and a new one
                            // is scheduled, to be started on LOADED.
                            cancelAdRequest();
                            pendingStart = true;
                            adLoaded = false;
                            lastAdUrlMd5 = range.url_md5;
                            scheduleRequest(range.randtime);
                        }
                    }
                }
            }
        }
    }

    /**
     * add delay to ad request
     *
     * @param second upper bound of the random delay in seconds, 10 if not positive
     */
    public void scheduleRequest(int second) {
        if (second <= 0) {
            second = 10;
        }
        Random rand = new Random();
        // Example: randtime 5 gives nextInt(5000), a delay of 0 to 4999 ms; randtime 0 or negative
        // gives 0 to 9999 ms.
        int randomSecond = rand.nextInt(second * 1000);
        handler.postDelayed(requestAdRunnable, randomSecond);
    }

    /**
     * request ad
     */
    private Runnable requestAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Asks the server for this room's ad tag URL and hands it to requestAds; with no room
            // id nothing is sent and no flag changes.
            if (pandaApp != null && roomInfo != null && !TextUtils.isEmpty(roomInfo.mRoomId)) {
                GsonRequest<Result<DfpInfo>> dfpRequest = new GsonRequest<>(
                        MessageUrls.getDfpUrl(pandaApp, roomInfo.mRoomId),
                        new TypeToken<Result<DfpInfo>>() {
                        }.getType(),
                        null,
                        new Response.Listener<Result<DfpInfo>>() {
                            @Override
                            public void onResponse(Result<DfpInfo> result) {
                                // Only errno 0 with data and a non-empty url counts as success.
                                if (result != null && result.errno == 0 && result.data != null
                                        && !TextUtils.isEmpty(result.data.url)) {
                                    requestAds(result.data.url);
                                } else {
                                    // A failed play fetch clears playerRequested and lastAdUrlMd5,
                                    // so the next play message tries again; a failed preload
                                    // changes nothing.
                                    if (pendingStart) {
                                        playerRequested = false;
                                        lastAdUrlMd5 = "";

                                    }
                                }
                            }

                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                                // A network error gets the same reset as a bad response.
                                if (pendingStart) {
                                    playerRequested = false;
                                    lastAdUrlMd5 = "";
                                }
                            }
                        },
                        pandaApp.getAccountService());
                // Volley caching is off, so each fetch reaches the server instead of reusing an
                // earlier URL.
                dfpRequest.setShouldCache(false);
                // addRequest tags the request with this view, which lets cancelAdRequest cancel
                // it.
                addRequest(dfpRequest);
            }
        }
    };

    /**
     * Only while the ad holds the screen, showing the player loading resumes the ad and hiding it
     * pauses the ad; otherwise both do nothing.
     */
    @Override
    public void showPlayerLoading() {
        if (adsManager != null && contentPaused) {
            adsManager.resume();
            if (videoAdManager != null) {
                videoAdManager.onAdPlaying();
            }

        }
    }

    @Override
    public void hidePlayerLoading() {
        if (adsManager != null && contentPaused) {
            adsManager.pause();
            if (videoAdManager != null) {
                videoAdManager.onAdPaused();
            }
        }
    }

    /**
     * Stops all ad work: pending fetches, the scheduled request and the manager, which is
     * destroyed and set to null.
     */
    @Override
    public void showPlayerError() {
        cancelAdRequest();
        // Passing null removes every post on this handler, so queued statistics reports are
        // dropped too.
        handler.removeCallbacksAndMessages(null);
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }
    }

    /**
     * 取消广告请求
     */
    public void cancelAdRequest() {
        // cancelRequests(this) matches the tag set in addRequest; the delayed statistics posts
        // stay queued.
        pandaApp.getNetService().cancelRequests(this);
        handler.removeCallbacks(requestAdRunnable);
    }

    @Override
    public void setVideoAdManager(VideoAdManager videoAdManager) {
        this.videoAdManager = videoAdManager;
    }

    /**
     * Implemented by the host player: the layout reports ad playing and paused through it and
     * checks isVideoPlaying before acting on a message.
     */
    public interface VideoAdManager {
        void onAdPlaying();

        void onAdPaused();

        boolean isVideoPlaying();
    }

    private PandaPlayerContainerLayout.PandaPlayerEventListener playerEventListener;

    @Override
    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener playerEventListener) {
        this.playerEventListener = playerEventListener;
    }

    private LiveRoomLayout.RoomEventListener liveRoomEventListener;

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomEventListener) {
        this.liveRoomEventListener = liveRoomEventListener;
    }

    /**
     * Tags every request with this view for cancelAdRequest.
     */
    protected void addRequest(Request request) {
        pandaApp.getNetService().addRequest(request, this);
    }

    /**
     * While the ad holds the screen, every touch that reaches this view is consumed by returning
     * true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentPaused) {
            return contentPaused;
        }
        return super.onTouchEvent(event);
    }
}
