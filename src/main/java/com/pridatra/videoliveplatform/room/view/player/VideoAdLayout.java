/*
 * Runs IMA video ads inside a live room, driven by chat messages of basic type 3 and type 5001
 * addressed to the current room. A preload message ("2") waits a random time, fetches DFP info for
 * the room and asks the IMA loader for that ad tag. A play message ("1") starts the ad at once if
 * the same url_md5 is already loaded; otherwise it requests the ad again and lets the LOADED event
 * start it. IMA events show or hide the ad container and exit button, switch the live player off
 * and on, and schedule statistics reports after random delays. The flags adLoaded, waitingForLoad,
 * playRequested and contentPaused, together with lastUrlMd5, carry this state between messages,
 * network callbacks and ad events.
 */
package com.pridatra.videoliveplatform.room.view.player;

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
import com.pridatra.videoliveplatform.chat.model.message.ChatMessage;
import com.pridatra.videoliveplatform.config2.FeatureControl;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.chat.VideoAdInfo;
import com.pridatra.videoliveplatform.model.room.DfpInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.net.api.ApiUrls;
import com.pridatra.videoliveplatform.room.contract.RoomContract;
import com.pridatra.videoliveplatform.room.presenter.RoomPresenterImpl;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.settings.AppSettings;

import java.util.Random;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.network.request.GsonRequest;
import tv.panda.utils.NetworkUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.event.FollowChangedEvent;

public class VideoAdLayout extends MvpFrameLayout implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, RoomContract.RoomContractView {
    private static String TAG = "ImaExample";

    private VideoLiveApplication appContext;
    private EnterRoomState roomInfo;
    private ViewGroup adContainer;
    private View exitButton;
    private AdsManager adsManager;
    private AdsLoader adsLoader;
    private ImaSdkFactory adsFactory;
    /**
     * The url_md5 of the ad last preloaded or requested. It is reset to empty after an error,
     * content resume or completion, so that a later message with the same md5 is no longer treated
     * as a duplicate.
     */
    private String lastUrlMd5;

    /**
     * Values of VideoAdInfo.type that select preloading ("2") or playback ("1"); any other type is
     * ignored.
     */
    private String preloadType = "2";
    private String playerType = "1";
    /**
     * Set when play was asked for before the ad finished loading, so that the LOADED event starts
     * it. It also makes a failed DFP fetch reset playRequested and lastUrlMd5.
     */
    private boolean waitingForLoad = false;
    /**
     * True while an ad holds the screen, from CONTENT_PAUSE_REQUESTED until content resumes or an
     * error occurs. It swallows touches and gates pause and resume.
     */
    private boolean contentPaused = false;
    /**
     * Set by the first accepted play message; further play messages are ignored until it is
     * cleared on resume, completion, error or a failed fetch while waiting.
     */
    private boolean playRequested = false;
    /**
     * Set by LOADED for the current request, and cleared whenever a new request is made or the ad
     * takes the screen.
     */
    private boolean adLoaded = false;

    private VideoAdManager videoAdManager;
    private PandaPlayerContainerLayout.PandaPlayerEventListener playerEventListener;
    private LiveRoomLayout.LiveRoomEventListener liveRoomEventListener;

    /**
     * Carries every delayed report and the scheduled DFP fetch; release removes all of them at
     * once.
     */
    private Handler handler = new Handler();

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

    @Override
    public MvpPresenter providePresenter() {
        return createPresenter();
    }

    public RoomContract.RoomContractPresenter createPresenter() {
        return new RoomPresenterImpl();
    }

    public int getLayoutResId() {
        return R.layout.room_layout_video_ad;
    }

    /**
     * The exit button does not touch the ad here. It only forwards event 16 to the player
     * listener, so without a listener the click does nothing.
     */
    public void initView(@LayoutRes int layoutId) {
        this.inflate(getContext(), layoutId, this);
        this.appContext = (VideoLiveApplication) getContext().getApplicationContext();
        adContainer = (ViewGroup) findViewById(R.id.video_ad_content);
        exitButton = findViewById(R.id.video_ad_exit);
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerEventListener != null) {
                    playerEventListener.onPlayerEvent(16);
                }
            }
        });
    }

    /**
     * Until this has been called with a non-null state, chat messages, fetches and reports are all
     * ignored.
     */
    @Override
    public void updateRoomInfo(EnterRoomState info, boolean firstLoad, boolean stateOnly) {
        roomInfo = info;
    }

    @Override
    public void onFullscreenChanged(boolean isFullScreen) {
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Every report here goes out after a random delay of 0 to 29 s. The "2-" prefix is used on
        // this error path, and a loaded ad or one on screen selects the playback code rather than
        // the preload code.
        if (adLoaded || contentPaused) {
            //通怕end失败上报
            final Random random = new Random();
            final int number = random.nextInt(30);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check runs when the delayed report fires, not when it was scheduled. The
                    // network code is "1" on Wi-Fi and "2" otherwise.
                    if (appContext != null && roomInfo != null) {
                        boolean isWifiandNotNetWork = NetworkUtils.isWifi(appContext.getAppContext());
                        final String network;
                        if (isWifiandNotNetWork) {
                            network = "1";
                        } else {
                            network = "2";
                        }
                        appContext.getStatisticService().report(appContext, "2-" + network + "&rid=" + roomInfo.mRoomId, RbiCode.ACTION_DFP_PLAYER_END);
                    }
                }
            }, number * 1000);
        } else {
            final Random random = new Random();
            final int number = random.nextInt(30);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (appContext != null && roomInfo != null) {
                        boolean isWifiandNotNetWork = NetworkUtils.isWifi(appContext.getAppContext());
                        final String network;
                        if (isWifiandNotNetWork) {
                            network = "1";
                        } else {
                            network = "2";
                        }
                        appContext.getStatisticService().report(appContext, "2-" + network + "&rid=" + roomInfo.mRoomId, RbiCode.ACTION_DFP_PRELOAD_END);
                    }
                }
            }, number * 1000);
        }
        // Resets every flag and clears lastUrlMd5, so the next preload or play message starts a
        // fresh cycle. The manager is destroyed only if an ad was on screen; a failed preload
        // keeps it.
        adLoaded = false;
        playRequested = false;
        waitingForLoad = false;
        if (contentPaused && adsManager != null) {
            adsManager.destroy();
        }
        contentPaused = false;
        adContainer.setVisibility(GONE);
        exitButton.setVisibility(GONE);
        if (liveRoomEventListener != null) {
            liveRoomEventListener.setPlayerActive(true);
        }
        lastUrlMd5 = "";
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        Log.i(TAG, "Event: " + adEvent.getType());
        switch (adEvent.getType()) {
            // When play is not already pending, a successful preload is reported with the "1-"
            // prefix. When play is pending, the report is skipped and the ad starts at once.
            case LOADED:
                // AdEventType.LOADED will be fired when ads are ready to be played.
                // AdsManager.start() begins ad playback.
                if (!waitingForLoad) {
                    final Random random = new Random();
                    final int number = random.nextInt(30);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (appContext != null && roomInfo != null) {
                                boolean isWifiandNotNetWork = NetworkUtils.isWifi(appContext.getAppContext());
                                final String network;
                                if (isWifiandNotNetWork) {
                                    network = "1";
                                } else {
                                    network = "2";
                                }
                                appContext.getStatisticService().report(appContext, "1-" + network + "&rid=" + roomInfo.mRoomId, RbiCode.ACTION_DFP_PRELOAD_END);
                            }
                        }
                    }, number * 1000);
                }
                adLoaded = true;
                if (waitingForLoad) {
                    waitingForLoad = false;
                    adsManager.start();
                }
                break;
            // Marks the ad as running for the ad manager and sends event 30 to the player
            // listener.
            case STARTED:
                if (videoAdManager != null) {
                    videoAdManager.resumeAd();
                }
                if (playerEventListener != null) {
                    playerEventListener.onPlayerEvent(30);
                }
                break;
            // Clearing adLoaded here keeps a later play message from calling start on an ad that
            // is already showing. The live player is deactivated while the ad covers it.
            case CONTENT_PAUSE_REQUESTED:
                // AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
                // ad is played.
                contentPaused = true;
                adLoaded = false;
                adContainer.setVisibility(VISIBLE);
                if (liveRoomEventListener != null) {
                    liveRoomEventListener.setPlayerActive(false);
                }
                exitButton.setVisibility(VISIBLE);
                break;
            // Clears playRequested and lastUrlMd5 so the next preload or play message is accepted,
            // then hands the screen back to the live player.
            case CONTENT_RESUME_REQUESTED:
                // AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is completed
                // and you should start playing your content.
                contentPaused = false;
                adLoaded = false;
                if (videoAdManager != null) {
                    videoAdManager.pauseAd();
                }
                playRequested = false;
                lastUrlMd5 = "";
                adContainer.setVisibility(GONE);
                if (liveRoomEventListener != null) {
                    liveRoomEventListener.setPlayerActive(true);
                    //播放器状态
                }
                exitButton.setVisibility(GONE);
                break;
            // Reports the normal end with the "1-" prefix. The manager is destroyed and the UI
            // restored only when a manager exists; the field itself is not cleared.
            case ALL_ADS_COMPLETED:
                playRequested = false;
                lastUrlMd5 = "";
                //通怕广告播放正常结束上报
                final Random random = new Random();
                final int number = random.nextInt(30);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (appContext != null && roomInfo != null) {
                            boolean isWifiandNotNetWork = NetworkUtils.isWifi(appContext.getAppContext());
                            final String network;
                            if (isWifiandNotNetWork) {
                                network = "1";
                            } else {
                                network = "2";
                            }
                            appContext.getStatisticService().report(appContext, "1-" + network + "&rid=" + roomInfo.mRoomId, RbiCode.ACTION_DFP_PLAYER_END);
                        }
                    }
                }, number * 1000);
                if (adsManager != null) {
                    adsManager.destroy();
                    adContainer.setVisibility(GONE);
                    if (liveRoomEventListener != null) {
                        liveRoomEventListener.setPlayerActive(true);
                        //播放器状态
                    }
                    exitButton.setVisibility(GONE);
                }
                break;
            case RESUMED:
                if (videoAdManager != null) {
                    videoAdManager.resumeAd();
                }
                break;
            case PAUSED:
                if (videoAdManager != null) {
                    videoAdManager.pauseAd();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The first call lazily builds the factory and a loader with both listeners; later calls reuse
     * them. Each call wraps adContainer in a new display container and sends a fresh request. The
     * loaded callback destroys any previous manager and only calls init, so playback waits for
     * LOADED with waitingForLoad set, or for a play message.
     */
    private void requestAds(String adTagUrl) {
        if (adsFactory == null) {
            adsFactory = ImaSdkFactory.getInstance();
            ImaSdkSettings settings = new ImaSdkSettings();
            settings.setLanguage("zh_CN");
            // Create an AdsLoader.
            adsLoader = adsFactory.createAdsLoader(getContext(), settings);
            // Add listeners for when ads are loaded and for errors.
            adsLoader.addAdErrorListener(this);
            adsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
                @Override
                public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                    // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
                    // events for ad playback and errors.
                    if (adsManager != null) {
                        adsManager.destroy();
                    }
                    adsManager = adsManagerLoadedEvent.getAdsManager();
                    // Attach event and error event listeners.
                    adsManager.addAdErrorListener(VideoAdLayout.this);
                    adsManager.addAdEventListener(VideoAdLayout.this);
                    adsManager.init();
                }
            });
        }
        // Create the container object for the IMA SDK to place ad UI elements into.
        AdDisplayContainer adDisplayContainer = adsFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(adContainer);
        // Create the ads request.
        AdsRequest request = adsFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdDisplayContainer(adDisplayContainer);
        // Provide a content progress provider.
        request.setContentProgressProvider(new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // Reports that no content time is known, because the live stream has no timeline
                // for the SDK to follow.
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
        });
        // Instruct the AdsLoader to request ads using the AdsRequest object.
        if (adsLoader != null) {
            // Calls contentComplete on the loader before every new request.
            adsLoader.contentComplete();
        }
        adsLoader.requestAds(request);
    }

    /**
     * Phone-call states pause and resume the IMA manager only while an ad is on screen; unlike
     * pauseVideoAd, they leave the VideoAdManager untouched.
     */
    public void onEventMainThread(FollowChangedEvent event) {
        final String msg = event.getMessage();

        if ("PHONE_STATE_IDLE".equals(msg)) {
            //播广告
            if (contentPaused) {
                if (adsManager != null) {
                    adsManager.resume();
                }
            }
        } else if ("PHONE_STATE_OFFHOOK".equals(msg) || "PHONE_STATE_RINGING".equals(msg)) {
            if (contentPaused) {
                if (adsManager != null) {
                    adsManager.pause();
                }
            }
        }
    }

    @Override
    public void onChatMessage(ChatMessage msg) {
        if (roomInfo != null) {
            boolean isWifiandNotNetWork;
            int msgBaseType = msg.basicType;
            int msgType = msg.type;
            if (3 == msgBaseType) {//拉取请求
                VideoAdInfo pInfo = (VideoAdInfo) msg.data.content;

                // The local flag allows ads on Wi-Fi, and off Wi-Fi only when AppSettings.wifiOnly
                // is false. For example, on mobile data with wifiOnly set to true, the message is
                // dropped.
                if (!NetworkUtils.isWifi(appContext.getAppContext())) {
                    if (!AppSettings.wifiOnly) {
                        isWifiandNotNetWork = true;
                    } else {
                        isWifiandNotNetWork = false;
                    }
                } else {
                    isWifiandNotNetWork = true;
                }
                // A message is acted on only when the ad manager exists and reports no active ad,
                // the type is 5001, the room ids match, Google ads are enabled and the network
                // rule allows it.
                if (videoAdManager != null && !videoAdManager.isAdActive() && 5001 == msgType && !TextUtils.isEmpty(pInfo.roomid) && roomInfo.mRoomId.equals(pInfo.roomid) && FeatureControl.isGoogleAdEnabled() && isWifiandNotNetWork) {
                    if (!TextUtils.isEmpty(pInfo.type) && preloadType.equals(pInfo.type)) {//预加载
                        // Preloading is deduplicated by md5. A repeat of md5 "a" after "a" is
                        // ignored, while "b" after "a" schedules a new fetch and replaces
                        // lastUrlMd5.
                        if (TextUtils.isEmpty(lastUrlMd5) || !lastUrlMd5.equals(pInfo.url_md5)) {
                            lastUrlMd5 = pInfo.url_md5;
                            adLoaded = false;
                            scheduleAdRequest(pInfo.randtime);

                            final Random random = new Random();
                            final int number = random.nextInt(30);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (appContext != null) {
                                        appContext.getStatisticService().report(appContext, "-1&rid=" + roomInfo.mRoomId, RbiCode.ACTION_DFP_PRELOAD_START);
                                    }
                                }
                            }, number * 1000);
                        }
                    } else if (!TextUtils.isEmpty(pInfo.type) && playerType.equals(pInfo.type)) {//播放
                        if (!playRequested) {
                            playRequested = true;
                            final Random random = new Random();
                            final int number = random.nextInt(30);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (appContext != null) {
                                        appContext.getStatisticService().report(appContext, "-1&rid=" + roomInfo.mRoomId, RbiCode.ACTION_DFP_PLAYER_START);
                                    }
                                }
                            }, number * 1000);

                            // Starts at once only when the preloaded md5 matches and LOADED has
                            // arrived. In every other case the pending fetch is cancelled and a
                            // new one is scheduled with waitingForLoad set, so that LOADED starts
                            // the ad.
                            if (!TextUtils.isEmpty(lastUrlMd5) && lastUrlMd5.equals(pInfo.url_md5)) {
                                if (adLoaded) {
                                    adsManager.start();
                                } else {
                                    cancelAdRequest();
                                    waitingForLoad = true;
                                    adLoaded = false;
                                    lastUrlMd5 = pInfo.url_md5;
                                    scheduleAdRequest(pInfo.randtime);
                                }
                            } else {
                                cancelAdRequest();
                                waitingForLoad = true;
                                adLoaded = false;
                                lastUrlMd5 = pInfo.url_md5;
                                scheduleAdRequest(pInfo.randtime);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Delays the fetch by a random time below randTime seconds. A randtime of 5 gives 0 to 4999
     * ms, and 0 or a negative value widens the window to 10 s, giving 0 to 9999 ms.
     */
    public void scheduleAdRequest(int randTime) {
        if (randTime <= 0) {
            randTime = 10;
        }
        Random random = new Random();
        int number = random.nextInt(randTime * 1000);
        this.handler.postDelayed(requestAdRunnable, number);
    }

    /**
     * Acts only while an ad is on screen, resuming both the IMA manager and the ad manager's
     * state.
     */
    @Override
    public void resumeVideoAd() {
        if (adsManager != null && contentPaused) {
            adsManager.resume();
            if (videoAdManager != null) {
                videoAdManager.resumeAd();
            }
        }
    }

    /**
     * The pausing counterpart of resumeVideoAd, with the same on-screen condition.
     */
    @Override
    public void pauseVideoAd() {
        if (adsManager != null && contentPaused) {
            adsManager.pause();
            if (videoAdManager != null) {
                videoAdManager.pauseAd();
            }
        }
    }

    /**
     * Cancels pending fetches and scheduled work before destroying the manager, so that no queued
     * callback reaches a destroyed manager through this path.
     */
    @Override
    public void release() {
        cancelAdRequest();
        handler.removeCallbacksAndMessages(null);
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }
    }

    /**
     * Cancels the network requests tagged with this view by addRequest, and any fetch still
     * waiting in the handler; an ad request already sent to the IMA loader is not affected.
     */
    public void cancelAdRequest() {
        appContext.getRequestManager().cancelAll(this);
        this.handler.removeCallbacks(requestAdRunnable);
    }

    protected void addRequest(Request request) {
        appContext.getRequestManager().add(request, this);
    }

    @Override
    public void setVideoAdManager(VideoAdManager videoAdManager) {
        this.videoAdManager = videoAdManager;
    }

    @Override
    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        playerEventListener = listener;
    }

    @Override
    public void setLiveRoomEventListener(LiveRoomLayout.LiveRoomEventListener listener) {
        liveRoomEventListener = listener;
    }

    /**
     * Fetches the room's DFP info and passes its URL to requestAds. On an error, a non-zero errno
     * or an empty URL, only a pending play is reset (playRequested and lastUrlMd5), so that a
     * later play message can retry. waitingForLoad stays set, and a failed preload leaves
     * lastUrlMd5 unchanged.
     */
    private Runnable requestAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (appContext != null && roomInfo != null && !TextUtils.isEmpty(roomInfo.mRoomId)) {
                GsonRequest request = new GsonRequest<Result<DfpInfo>>(ApiUrls.getDfpInfoUrl(appContext, roomInfo.mRoomId), new TypeToken<Result<DfpInfo>>() {
                }.getType(), null, new Response.Listener<Result<DfpInfo>>() {
                    @Override
                    public void onResponse(final Result<DfpInfo> response) {
                        if (response != null && response.errno == 0) {
                            if (response.data != null && !TextUtils.isEmpty(response.data.url)) {
                                requestAds(response.data.url);
                            } else {
                                if (waitingForLoad) {
                                    playRequested = false;
                                    lastUrlMd5 = "";
                                }
                            }
                        } else {
                            if (waitingForLoad) {
                                playRequested = false;
                                lastUrlMd5 = "";
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        if (waitingForLoad) {
                            playRequested = false;
                            lastUrlMd5 = "";
                        }
                    }
                }, appContext.getRequestExtra());

                // Disables caching so that every fetch goes to the network for the current ad URL.
                request.setShouldCache(false);
                addRequest(request);
            }
        }
    };

    /**
     * While an ad is on screen, every touch is consumed here and the live room behind it gets
     * none.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentPaused) {
            return contentPaused;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * isAdActive returning true blocks every incoming ad message in onChatMessage.
     */
    public interface VideoAdManager {

        void resumeAd();

        void pauseAd();

        boolean isAdActive();
    }

}
