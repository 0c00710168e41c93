/*
 * Runs the widget layer of a live room. It builds a platform core and an MQTT manager, loads the
 * user's tags after login, and subscribes to MQTT topics. It then routes incoming messages and
 * widget data into views on the host's vertical, landscape, dot and window layers and on its root
 * layout. The order is: constructor, then size and key setters, then start(); the login success
 * callback loads the tagged controllers and subscribes. MQTT messages reach notifyChanged and go
 * to LiveOsHandler as message 203. Views are looked up by string tag, and mDirection (0, 1 or 2)
 * decides which layers show. stop() clears views and observers, and destroy() also releases the
 * static platform core and the MQTT client.
 */
package cn.com.dalsano.zalrivik.norvarex.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalsano.zalrivik.norvarex.controller.AdsController;
import cn.com.dalsano.zalrivik.norvarex.controller.LiveAdsControllerImpl;
import cn.com.dalsano.zalrivik.norvarex.controller.LotteryController;
import cn.com.dalsano.zalrivik.norvarex.controller.MissionController;
import cn.com.dalsano.zalrivik.norvarex.controller.PandaVoteController;
import cn.com.dalsano.zalrivik.norvarex.controller.PandaVoteMqttController;
import cn.com.dalsano.zalrivik.norvarex.controller.TokenController;
import cn.com.dalsano.zalrivik.norvarex.controller.UserLoginController;
import cn.com.dalsano.zalrivik.norvarex.domain.CustomsizeDisplayDate;
import cn.com.dalsano.zalrivik.norvarex.domain.LiveGoodsBall;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.SideBarParams;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.BuildVoteListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.ITagController;
import cn.com.dalsano.zalrivik.norvarex.listener.OnSideBarViewLinkListener;
import cn.com.norvarex.common.interfaces.LegacyClickCallback;
import cn.com.norvarex.common.interfaces.LongClickListener;
import cn.com.dalsano.zalrivik.norvarex.entry.listeners.UpdateVoteListener;
import cn.com.dalsano.zalrivik.norvarex.helper.LiveDataDispatchHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.IAddToNorvarexViewListener;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLivePubView;
import cn.com.dalsano.zalrivik.norvarex.listener.OnViewClickListenerAdapter;
import cn.com.dalsano.zalrivik.norvarex.util.ViewUtils;
import cn.com.dalsano.zalrivik.norvarex.util.WebDialogUtil;
import cn.com.dalsano.zalrivik.norvarex.util.WidgetInfoFactory;
import cn.com.dalsano.zalrivik.norvarex.util.parse.ParseUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUserUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.LandscapeWebViewWindow;
import cn.com.dalsano.zalrivik.norvarex.view.SideBarView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VoteParentBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.wedge.VideoDragFrameLayout;
import cn.com.norvarex.SdkCore;
import cn.com.norvarex.PlatformInfo;
import cn.com.norvarex.common.bean.UserInfo2;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.debug.DebugTrigger;
import cn.com.norvarex.common.http.stub.StubRequestConnect;
import cn.com.norvarex.common.interfaces.PlatformLoginInterface;
import cn.com.norvarex.common.interfaces.RootLayoutProvider;
import cn.com.norvarex.common.interfaces.VideoPlayer;
import cn.com.norvarex.common.listener.WedgeListener;
import cn.com.norvarex.common.mqtt.MqttManager;
import cn.com.norvarex.common.observer.Observable;
import cn.com.norvarex.common.observer.ObservableManager;
import cn.com.norvarex.common.observer.Observer;
import cn.com.norvarex.common.utils.NorvarexDebug;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.StorageUtils;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.webview.WebViewConstants;
import cn.com.norvarex.common.interfaces.CloseCallback;
import cn.com.norvarex.common.interfaces.SuccessListener;
import cn.com.norvarex.common.interfaces.ClickListener;
import cn.com.norvarex.common.interfaces.CloseListener;
import cn.com.norvarex.common.interfaces.EmptyListener;
import cn.com.norvarex.common.interfaces.ShowListener;
import cn.com.norvarex.common.track.StatUtil;
import cn.com.norvarex.common.utils.DeviceUtils2;
import cn.com.norvarex.common.utils.DisplayUtil;
import cn.com.norvarex.common.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用来存放各个接口的方法并进行调用
 */
public class LiveOsManager implements IAddToNorvarexViewListener, INorvarexLiveListener, VideoPlayer, ClickListener<WidgetInfo>, Observer {

    private static final String reportTag = LiveOsManager.class.getSimpleName();
    public final static String ACTION_LIVE_ACTION_LIVE_OS_HANDLER = "ACTION_LIVE_OS_HANDLER";
    /**
     * Tag on the default observable used twice in this class: once after login with a bundle
     * holding the streamer id, and once for every MQTT bundle that carries msgInfo.
     */
    public static final String LIVE_MESSAGE_TO_HUYU = "LIVE_MESSAGE_TO_HUYU";

    public Context mContext;
    /**
     * Handler on the main looper. It gets message 201 when the login tags include a vote tag and
     * message 203 carrying each MQTT msgInfo string; stop() clears its queue.
     */
    private LiveOsHandler mHander;
    private UserLoginController mUserLoginController;
    private INorvarexLivePubView mINorvarexLivelistener;
    private MqttManager mNorvarexMqttClientHelper;
    /**
     * Receives parsed ads, MsgBean dispatches and overdue messages; it also holds the show and
     * wedge listeners given to this manager.
     */
    private LiveDataDispatchHelper mLiveDataDiapatchHelper;
    /**
     * Static: it is shared by every instance in the process, created once and again after destroy.
     */
    public static SdkCore sLivePlatform;
    private LotteryController mLotteryController;
    /**
     * Maps a tag id to its vote view. addVote2RootView fills only the vertical map; deleteTag
     * drops entries from both maps and shutDownOtherVote walks both.
     */
    private final Map<String, View> mVerticalVoteViews = new HashMap<>();
    private final Map<String, View> mLandscapeVoteViews = new HashMap<>();
    private MissionController mMissionController;
    private AdsController mAdsController;
    /**
     * When true, the login success callback also creates and loads a TokenController.
     */
    public boolean isAnchor = false;
    private TokenController mTokenController;
    /**
     * Copied from mLocationModel.liveOSWebView in setPlatformConfig; while false, showInfoView
     * opens neither a dialog nor a window.
     */
    public boolean mShowLiveosWebView;
    protected ShowListener<WidgetInfo> mWidgetShowListener;
    /**
     * The one tracked wedge video view on the root layout. addVideoView adds nothing while it is
     * set, and add2RootView inserts other widgets at index 0 so the video stays on top.
     */
    private VideoDragFrameLayout mVideoView;
    private WedgeListener mWedgeListener;
    private ShopPresenter mShopPresenter;
    private boolean mNeedCloseHotdot;//是否需要关闭热点
    private boolean mShowDialogWebView;//是否以dialog加载网页
    /**
     * 0 shows only the vertical layer, 1 only the landscape layer, 2 either one by screen
     * orientation; the default is 2.
     */
    private int mDirection = 2;
    public boolean mIsPear;
    public boolean mIsPanda;
    private LongClickListener mOnLongClickListener;
    /**
     * Set by pause() and cleared by resume(); while true, notifyChanged drops incoming messages.
     */
    private boolean mIsPause;
    /**
     * Applied to each tracked video view when it is added and again on setWedgeVolume.
     */
    private float mWedgeVolume = 0.5f;
    private LandscapeWebViewWindow mLandscapeWebViewWindow;//云窗
    private SideBarView mLandscapeSideBar;
    /**
     * Guards start() so that a second call before stop() does nothing.
     */
    private boolean mIsStart;
    private Class<? extends StubRequestConnect> mConnectProvider;
    /**
     * Shared state (sizes, ids, platform fields, streamer id) handed to the controllers, the side
     * bar and the web window.
     */
    private LocationHelper mLocationModel;
    /**
     * Static and built once, by the first start(). It is null until then.
     */
    private static StatUtil sNorvarexStatUtil;
    //投票
    private BuildVoteListener mBuildVoteListener;
    private UpdateVoteListener mUpdateVoteListener;
    private PandaVoteController pandaVoteController;
    private PandaVoteMqttController pandaVoteMqttController;
    protected ITagController iTagController;

    @Override
    public void setWidgetEmptyListener(EmptyListener emptyListener) {
        // The login controller is built in the constructor, so this setter can be called at any
        // time after construction.
        mUserLoginController.setWidgetEmptyListener(emptyListener);
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public void setBuildVoteListener(BuildVoteListener buildVoteListener) {
        mBuildVoteListener = buildVoteListener;
    }

    @Override
    public void setWidgetShowListener(ShowListener widgetShowListener) {
        mWidgetShowListener = widgetShowListener;
        // The dispatch helper gets the same listener, so shows from dispatched widgets reach the
        // caller as well.
        mLiveDataDiapatchHelper.setWidgetShowListener(widgetShowListener);
    }

    @Override
    public void setWedgeListener(WedgeListener wedgeListener) {
        mWedgeListener = wedgeListener;
        // AdsController copies the wedge listener only when it is first created, so set it before
        // login succeeds for ads to see it.
        mLiveDataDiapatchHelper.setWedgeListener(wedgeListener);
    }

    public void setTagController(ITagController tagController) {
        iTagController = tagController;
    }

    public void setUpdateVoteListener(UpdateVoteListener updateVoteListener) {
        mUpdateVoteListener = updateVoteListener;
    }

    public LiveOsManager(Context context, RootLayoutProvider rootLayoutProvider, String platformId) {
        // Order matters: the platform exists before the MQTT manager and the debug trigger take
        // it, and the handler before the dispatch helper reads it. The layers (vertical,
        // landscape, dots, windows) are those of the room view that hosts the manager.
        mContext = context;
        mHander = new LiveOsHandler(Looper.getMainLooper(), this);
        // The provider must also implement INorvarexLivePubView; otherwise this cast throws
        // ClassCastException.
        mINorvarexLivelistener = (INorvarexLivePubView) rootLayoutProvider;
        mLocationModel = new LocationHelper();
        initPlatform(platformId);
        mLiveDataDiapatchHelper = new LiveDataDispatchHelper(this);
        mNorvarexMqttClientHelper = MqttManager.getInstance(sLivePlatform);
        initUserLoginController();
        // The trigger is attached to the root layout and not kept in a field.
        new DebugTrigger(rootLayoutProvider.getRootLayout(), sLivePlatform);
    }

    /**
     * The controller is created on first use, and the update listener is given to it only then. A
     * later setUpdateVoteListener therefore does not reach a controller that already exists.
     */
    protected void setPandaVoteMqttBindData(String data) {
        if (pandaVoteMqttController == null) {
            pandaVoteMqttController = new PandaVoteMqttController();
            pandaVoteMqttController.setUpdateVoteListener(mUpdateVoteListener);
        }
        pandaVoteMqttController.bindData(data);
    }

    /**
     * Same lazy pattern as the MQTT vote controller: the build listener is bound only when the
     * controller is first made.
     */
    protected void pandaVoteBindData(MsgBean msgBean) {
        if (pandaVoteController == null) {
            pandaVoteController = new PandaVoteController(mContext);
            pandaVoteController.setBuildVoteListener(mBuildVoteListener);
        }
        pandaVoteController.bindData(msgBean);
    }

    private void initLotteryController() {
        //初始化抽奖
        if (mLotteryController == null) {
            // The lottery controller adds its views back through this manager, which is passed as
            // its view listener.
            mLotteryController = new LotteryController(this);
            mLotteryController.setToNorvarexViewListener(this);
        }
    }

    private void initMissionController() {
        if (mMissionController == null) {
            mMissionController = new MissionController(this);
            mMissionController.setToNorvarexViewListener(this);
        }
    }

    private void initUserLoginController() {
        //用户登录成功之后的回调
        mUserLoginController = new UserLoginController(mLocationModel);
        // Runs once the login load succeeds, and receives the user's tag list. What loads next
        // depends on which tags are present, and the platform flags and MQTT topics are set up
        // last.
        mUserLoginController.setLoadSuccessListener(new SuccessListener<List<String>>() {
            @Override
            public void loadSuccess(List<String> tagList) {
                Bundle map = new Bundle();
                map.putString("streamId", mLocationModel.mStreamerId);
                // Broadcasts the streamer id to any observer of LIVE_MESSAGE_TO_HUYU before any
                // controller loads.
                ObservableManager.getDefaultObservable().notifyObservers(LIVE_MESSAGE_TO_HUYU, map);
                //先加载广告
                if (tagList.contains("plat_tag")) {
                    initAdsController();
                    mAdsController.loadData();
                } else {
                    //如果没有广告，则通知容器为空
                    if (mWedgeListener != null)
                        mWedgeListener.onNoAds();
                }

                if (isAnchor) {
                    // Created once per manager and reloaded on each login success when the manager
                    // is an anchor.
                    if (mTokenController == null) {
                        mTokenController = new TokenController(mContext, LiveOsManager.this, mLocationModel);
                    }
                    mTokenController.loadData();
                }

                if (tagList.contains("lottery")) {
                    initLotteryController();
                    mLotteryController.loadData();
                }

                if (tagList.contains("mission")) {
                    initMissionController();
                    mMissionController.loadData();
                }

                // Either vote tag posts a single empty 201 message; the handler does the vote work
                // on the main thread.
                if (tagList.contains("plat_tag_vote") || tagList.contains("tag_vote")) {
                    mHander.sendEmptyMessage(201);
                }
                // The flags are set only here, so showInfoView calls that run before login
                // succeeds see them all as false.
                setPlatformConfig();
                subscribeMqtt();
            }
        });
    }

    /**
     * Values of mobilePlat other than the three cases leave the dialog, hotspot, pear and panda
     * flags as they were. setIsOrange runs in every case.
     */
    private void setPlatformConfig() {
        //那边返回的平台字段
        switch (mLocationModel.mobilePlat) {
            case "mangotv":
                setIsMango(true);
                setIsApple(true);
                break;
            case "peervideo":
                setIsPear(true);
                break;
            case "talmetro":
                mIsPanda = true;
                break;
        }
        setIsOrange(mLocationModel.liveOSWebView);
    }

    /**
     * Builds the topic list under one prefix. For example, with user "u1", platform "p1", cate "c"
     * and streamer "s", the topics are liveos/u1, liveos/p1, liveos/p2p, liveos/cate/p1/c and
     * liveos/s. Debug and test builds use the liveos_test/ prefix instead.
     */
    private void subscribeMqtt() {
        String liveos1 = "liveos/";
        if (NorvarexDebug.isDebug() || NorvarexDebug.isTest()) {
            liveos1 = "liveos_test/";
        }
        LogUtil.d("----userId==" + mLocationModel.getUserId());
        ArrayList<String> topics = new ArrayList<>();
        topics.add(liveos1 + mLocationModel.getUserId());
        topics.add(liveos1 + mLocationModel.getPlatformId());
        topics.add(liveos1 + "p2p");
        if (!TextUtils.isEmpty(mLocationModel.mCate)) {
            topics.add(liveos1 + "cate/" + mLocationModel.getPlatformId() + "/" + mLocationModel.mCate);
        }
        if (!TextUtils.isEmpty(mLocationModel.mStreamerId)) { //主播id
            topics.add(liveos1 + mLocationModel.mStreamerId);
        }
        // QoS 0 on each topic means at-most-once delivery, so a message missed while disconnected
        // is not resent.
        int[] qos = new int[topics.size()];
        // The client key "liveos" is the same key destoryMqttClient destroys, so the two must stay
        // equal.
        mNorvarexMqttClientHelper.subscribe("liveos", topics.toArray(new String[topics.size()]), qos);
    }

    /**
     * Created once. Each successful ad load hands its JSON to the dispatch helper's
     * parseDataOfAds.
     */
    public void initAdsController() {
        if (mAdsController == null) {
            mAdsController = new AdsController(mLocationModel);
            mAdsController.setLoadSuccessListener(new SuccessListener<String>() {
                @Override
                public void loadSuccess(String jsonString) {
                    mLiveDataDiapatchHelper.parseDataOfAds(jsonString);
                }
            });
            mAdsController.setWedgeListener(mWedgeListener);
        }
    }

    // sidebar(侧边栏)
    private void initLandscapeSider(final SideBarParams sideBarParams) {
        // Only one side bar exists at a time: the old one is removed before a new one is built
        // from the given params.
        if (mLandscapeSideBar != null) {
            removeVideoView(mLandscapeSideBar);
        }
        mLandscapeSideBar = new SideBarView(mContext);
        mLandscapeSideBar.setWidgetListener(mWidgetShowListener, mWidgetClickListener, mWidgetCloseListener);
        mLandscapeSideBar.setLocationHelper(mLocationModel);
        mLandscapeSideBar.bindData(sideBarParams);
        // Location 0 is for portrait and 1 for landscape, read when the side bar is built.
        mLandscapeSideBar.setLocation(UiUtils.isPortrait(mContext) ? 0 : 1);
        mLandscapeSideBar.setAdsController(new LiveAdsControllerImpl() {
            @Override
            public void onClose() {
                removeVideoView(mLandscapeSideBar);
                // Close tracking uses the static stat util, which exists only after start().
                LiveOsManager.sNorvarexStatUtil.trackClose(sideBarParams.tagId, sideBarParams.dgId, "", "1");
            }
        });
        // Added through add2RootView, so it sits below the tracked video view if one exists.
        add2RootView(mLandscapeSideBar);
        mLandscapeSideBar.setOnLinkClickListener(new OnSideBarViewLinkListener() {
            @Override
            public void linkClick(SideBarParams sideBarParams, String linkUrl) {
                // A link in the side bar goes through showInfoView as a type 0 info link, so the
                // click listener and web settings apply to it.
                showInfoView(linkUrl, 0, sideBarParams);
            }
        });
    }


    /**
     * Either set by setWidgetCloseListener or left null; the side bar receives it when it is
     * built.
     */
    protected CloseListener<WidgetInfo> mWidgetCloseListener;

    @Override
    public void setWidgetCloseListener(CloseListener widgetCloseListener) {
        mWidgetCloseListener = widgetCloseListener;
    }

    public CloseListener<WidgetInfo> getWidgetCloseListener() {
        return mWidgetCloseListener;
    }

    /**
     * Filled by setWidgetClickListener or setOnViewClickListener; a null argument to either keeps
     * the current value.
     */
    protected ClickListener<WidgetInfo> mWidgetClickListener;

    public ClickListener<WidgetInfo> getWidgeClickListener() {
        return mWidgetClickListener;
    }

    public ClickListener<WidgetInfo> getWidgetClickListener() {
        return mWidgetClickListener;
    }

    private void initLandscapeWebView(String url) {
        // Only one window exists at a time; the previous one leaves the root layout first.
        if (mLandscapeWebViewWindow != null) {
            removeVideoView(mLandscapeWebViewWindow);
        }
        mLandscapeWebViewWindow = new LandscapeWebViewWindow(mContext);
        mLandscapeWebViewWindow.setLocationHelper(mLocationModel);
        mLandscapeWebViewWindow.setAdsController(new LiveAdsControllerImpl() {
            @Override
            public void onClose() {
                removeVideoView(mLandscapeWebViewWindow);
            }
        });
        mLandscapeWebViewWindow.setLocation(UiUtils.isPortrait(mContext) ? 0 : 1);
        mLandscapeWebViewWindow.bindData(url);
        // Added straight to the root layout rather than through add2RootView, so it goes above the
        // video view.
        getRootView().addView(mLandscapeWebViewWindow);
    }

    /**
     * Returns mNeedCloseHotdot, which only the mangotv platform sets, to tell the caller whether
     * to close the hotspot. For type 0 with a link, the click listener is told first. Then nothing
     * is shown if the built-in web view is off, and in dialog mode a dialog opens instead of the
     * window. Type 1 opens the sidebar.
     */
    public boolean showInfoView(String linkUrl, int type, SideBarParams sideBarParams) {
        if (type == 0 && !TextUtils.isEmpty(linkUrl)) {
            if (mWidgetClickListener != null) {
                String tagId = "";
                if (sideBarParams != null) {
                    tagId = sideBarParams.tagId;
                }
                // The tag id is "" when no side bar params are given, for example for a URL that
                // arrives by MQTT.
                WidgetInfo widgetInfo = new WidgetInfo.Builder().setUrl(linkUrl)
                        .setResourceId(tagId).setWidgetType(WidgetInfo.WidgetType.INFO).build();
                mWidgetClickListener.onClick(widgetInfo);
            }
            if (!mShowLiveosWebView) {
                return mNeedCloseHotdot;
            }
            if (mShowDialogWebView) {
                WebDialogUtil.openWebDialog(mContext, linkUrl);
            } else {
                initLandscapeWebView(linkUrl);
            }
        } else if (type == 1) {
            initLandscapeSider(sideBarParams);
        }
        return mNeedCloseHotdot;
    }

    public boolean isVerticalLayoutVisiable() {
        // These checks read the host's layers directly; they do not look at mDirection.
        return mINorvarexLivelistener.getVerticalLayout().getVisibility() == View.VISIBLE;
    }

    public boolean isLandscapeLayoutVisiable() {
        return mINorvarexLivelistener.getLandscapeLayout().getVisibility() == View.VISIBLE;
    }

    /**
     * 设置竖屏小窗口视频的宽度
     */
    @Override
    public void setVerticalVideoWidth(int videoWidth) {
        mLocationModel.setVerticalSmallVideoWidth(videoWidth);
    }

    /**
     * 设置竖屏小窗口视频的高度
     */
    @Override
    public void setVerticalVideoHeight(int videoHeight) {
        mLocationModel.setVerticalSmallVideoHeight(videoHeight);
    }

    /**
     * 设置横屏视频的宽度
     */
    @Override
    public void setLandscapeVideoWidth(int landscapeVideoWidth) {
        mLocationModel.setLandscapeVideoWidth(landscapeVideoWidth);
    }

    /**
     * 设置横屏视频的高度
     */
    @Override
    public void setLandscapeVideoHeight(int landscapeVideoHeight) {
        mLocationModel.setLandscapeVideoHeight(landscapeVideoHeight);
    }

    /**
     * 设置屏幕宽度
     */
    @Override
    public void setScreenWidth(int screenWidth) {
        mLocationModel.setScreenWidth(screenWidth);
    }

    /**
     * 设置屏幕高度
     */
    @Override
    public void setScreenHeight(int screenHeight) {
        mLocationModel.setScreenHeight(screenHeight);
    }

    /**
     * 设置全屏竖屏高度
     */
    @Override
    public void setVerticalFullVideoHeight(int verticalFullVideoHeight) {
        mLocationModel.setVerticalVideoHeight(verticalFullVideoHeight);
    }

    /**
     * 设置全屏竖屏宽度
     */
    @Override
    public void setVerticalFullVideoWidth(int verticalFullVideoWidth) {
        mLocationModel.setVerticalVideoWidth(verticalFullVideoWidth);
    }

    @Override
    public void setKey(String platformId, String roomId) {
        // Only empty fields are filled. For example, if platformId is already "p1", a later
        // setKey("p2", …) keeps "p1". The room id is stored as platformUserId.
        if (TextUtils.isEmpty(mLocationModel.platformId)) {
            mLocationModel.platformId = platformId;
        }
        if (TextUtils.isEmpty(mLocationModel.platformUserId)) {
            mLocationModel.platformUserId = roomId;
        }
    }

    public void setSecret(String secret) {
        mLocationModel.setSecret(secret);
    }

    /**
     * 根据方向设置分辨率
     */
    private void setResolution() {
        // Directions 0 and 2 use the index 0 sizes and direction 1 uses index 1. For example, a
        // width of 720 and a height of 1280 give "720x1280". Any other direction leaves the
        // resolution unchanged.
        switch (getDirection()) {
            case 0:
                mLocationModel.setResolution(mLocationModel.getVideoWidth(0)
                        + "x" + mLocationModel.getVideoHeight(0));
                break;
            case 1:
                mLocationModel.setResolution(mLocationModel.getVideoWidth(1)
                        + "x" + mLocationModel.getVideoHeight(1));
                break;
            case 2:
                mLocationModel.setResolution(mLocationModel.getVideoWidth(0)
                        + "x" + mLocationModel.getVideoHeight(0));
                break;
        }
    }

    //初始化统计: built once per process, so the platform id comes from the first start().
    private void initStatUtils() {
        if (sNorvarexStatUtil == null) {
            // The resolution comes from setResolution, which start() calls just before this.
            StatUtil.Builder builder = new StatUtil.Builder().
                    setOsVersion(DeviceUtils2.getOsVersion(mContext)).setModel(DeviceUtils2.getModel(mContext))
                    .setDeviceId(DeviceUtils2.getDeviceId(mContext))
                    .setResolution(mLocationModel.getResolution())
                    .setPlatformId(mLocationModel.getPlatformId());
            sNorvarexStatUtil = builder.build();
            // The stat util takes its platform info from the static core, so the core must exist
            // here.
            sNorvarexStatUtil.setPlatformInfo(sLivePlatform.getPlatformInfo());
        }
    }

    /**
     * sLivePlatform is static. Only the first instance since the last destroy creates it, so the
     * platformId passed by other instances has no effect here.
     */
    private void initPlatform(String platformId) {
        if (sLivePlatform == null) {
            // The app key and the third-party platform id are both set to the given platformId.
            PlatformInfo config = new PlatformInfo.Builder().
                    setContext(mContext).setSdkVersion("1.7.0.26").
                    setThirdPlatformId(platformId).setAppKey(platformId).setBuId("liveos").setServiceVersion("0.0.2").build();
            sLivePlatform = new SdkCore(config);
        }
    }

    /**
     * Removes the widget views only; the host's layer containers stay in place.
     */
    public void recycle() {
        //清空所有tag
        destoryAllView();
    }

    private void removeAllView(ViewGroup group) {
        // Animations are cleared on each child first, so that none keeps running on a view after
        // it is detached.
        int childCount = group.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = group.getChildAt(i);
                if (view != null) {
                    view.clearAnimation();
                }
            }
            group.removeAllViews();
        }
    }

    private void removeAllVideoView() {
        // Dropping the reference lets addVideoView accept a new video view afterwards.
        if (mVideoView != null) {
            mVideoView.clearAnimation();
            getRootView().removeView(mVideoView);
            mVideoView = null;
        }
    }

    /**
     * 销毁所有视图
     */
    private void destoryAllView() {
        // mDirection chooses which layers to empty. Direction 2 empties both the vertical and
        // landscape layers, while the dot and window layers are always emptied.
        switch (mDirection) {
            case 0:
                removeAllView(mINorvarexLivelistener.getVerticalLayout());
                break;
            case 1:
                removeAllView(mINorvarexLivelistener.getLandscapeLayout());
                break;
            case 2:
                removeAllView(mINorvarexLivelistener.getVerticalLayout());
                removeAllView(mINorvarexLivelistener.getLandscapeLayout());
                break;
        }
        removeAllView(mINorvarexLivelistener.getDotLayout());
        removeAllView(mINorvarexLivelistener.getWindowLayout());
        removeAllVideoView();
        // Widgets added straight to the root layout (add2RootView) go too; the layers stay.
        ViewGroup root = getRootView();
        // The loop runs backwards because removeViewAt shifts later children down one index.
        for (int i = root.getChildCount() - 1; i >= 0; i--) {
            View child = root.getChildAt(i);
            if (child != mINorvarexLivelistener.getVerticalLayout() && child != mINorvarexLivelistener.getLandscapeLayout()
                    && child != mINorvarexLivelistener.getDotLayout() && child != mINorvarexLivelistener.getWindowLayout()) {
                child.clearAnimation();
                root.removeViewAt(i);
            }
        }
    }

    /**
     * Size setters and setKey must be called before this. Runs once until stop() resets mIsStart.
     * The observer is registered before loading so messages after subscription reach
     * notifyChanged.
     */
    @Override
    public void start() {
        if (!mIsStart) {
            // Over-limit cache is cleared before anything new loads, and only if a wedge listener
            // is already set.
            checkVideoCache();
            setResolution();
            initStatUtils();
            addMqttObserver();
            // Uses the platform and user ids from setKey or setPlatformLoginInterface, read at
            // this moment.
            mUserLoginController.setUserInfo(mLocationModel.getPlatformUserId(),
                    mLocationModel.getPlatformId());
            mUserLoginController.loadData();
            mIsStart = true;
            // Runs after initStatUtils, so the stat util is not null here.
            getStatUtil().trackStart("");
        }
    }

    private void addMqttObserver() {
        if (mNorvarexMqttClientHelper != null) {
            mNorvarexMqttClientHelper.addObserver(this);
        }
    }

    @Override
    public void resume() {
        // Shows the root layer again. If the wedge is still showing, the kept video view is
        // re-added unless a view with its tag is already attached; otherwise a reference kept over
        // a pause is dropped.
        ViewGroup layout = mINorvarexLivelistener.getRootLayout();
        layout.setVisibility(View.VISIBLE);
        if (mWedgeListener != null && mWedgeListener.isShowing()) {
            if (mVideoView != null) {
                // The tag of the video view is read as a String, so it must be a String or null.
                if (layout.findViewWithTag((String) mVideoView.getTag()) != null) {
                    return;
                }
                layout.addView(mVideoView);
            }
        } else if (mIsPause) {
            mVideoView = null;
        }
        mIsPause = false;
    }

    @Override
    public void pause() {
        // The video view is removed from the layout, but the reference stays so that resume() can
        // add it back.
        if (mVideoView != null) {
            getRootView().removeView(mVideoView);
        }
        ViewGroup layout = mINorvarexLivelistener.getRootLayout();
        layout.setVisibility(View.GONE);
        mIsPause = true;
    }

    @Override
    public void stop() {
        // Cleared first so that a later start() runs its full setup again.
        mIsStart = false;
        recycle();
        // The pending handler work is dropped before the dispatch helper is destroyed, so no
        // queued message runs against it.
        PreferenceUtils.remove(mContext, "li_tip");
        // This also drops any queued 201 or 203 messages.
        mHander.removeCallbacksAndMessages(null);
        mLiveDataDiapatchHelper.destory();
        //清空抽奖关闭记录
        PreferenceLotteryUtil.clearCloseData(mContext);
        //清空图片内存
        LiveImageDownloadResultImpl.destroy();
        removeMqttObserver();
        // Removes observers registered on the default observable under the web view tag.
        ObservableManager.getDefaultObservable().removeTag(WebViewConstants.TAG);
    }

    private void removeMqttObserver() {
        if (mNorvarexMqttClientHelper != null) {
            mNorvarexMqttClientHelper.removeObserver(this);
        }
    }

    @Override
    public void destroy() {
        try {
            // stop() runs first, so views, handler messages and the MQTT observer are gone before
            // the client itself is destroyed.
            stop();
            logout();
            destoryMqttClient();
            mHander.removeObserver();
            // Clears every callback and message queued on the handler UiUtils.getMainHandler()
            // returns, not just those posted by this manager.
            UiUtils.getMainHandler().removeCallbacksAndMessages(null);
            sLivePlatform.release();
            // Setting the field to null lets the next constructor build a new core through
            // initPlatform.
            sLivePlatform = null;
            if (mUserLoginController != null) {
                mUserLoginController.cancel();
            }
            if (mAdsController != null) {
                mAdsController.cancel();
            }
            if (mMissionController != null) {
                mMissionController.cancel();
            }

            if (mLotteryController != null) {
                mLotteryController.cancel();
            }


        } catch (Exception e) {
            // The core is null once the line that clears it has run, so only failures before that
            // point are reported.
            if (sLivePlatform != null) {
                sLivePlatform.getReport().report(LiveOsManager.class.getSimpleName(), e);
            }
        }
    }

    private void destoryMqttClient() {
        if (mNorvarexMqttClientHelper != null) {
            mNorvarexMqttClientHelper.destroy("liveos");
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect deleteTag and
     * shutDownOtherVote.
     */
    protected Map<String, View> getVerticalVoteViews() {
        return mVerticalVoteViews;
    }

    protected Map<String, View> getLandscapeVoteViews() {
        return mLandscapeVoteViews;
    }

    protected void bringVerticalToFront(View view) {
        mINorvarexLivelistener.getVerticalLayout().bringChildToFront(view);
    }

    protected void bringLandscapeToFront(View view) {
        mINorvarexLivelistener.getLandscapeLayout().bringChildToFront(view);
    }


    /**
     * Only tells the show listener; it adds no view.
     */
    private void addUserTags(MsgBean msgBean) {
        //通知插件已展示
        if (mWidgetShowListener != null) {
            mWidgetShowListener.onShow(WidgetInfoFactory.createWidgetInfo(msgBean));
        }

    }

    public void prepareAddTag(MsgBean msgBean) {
        // This overload always asks the helper to save the message.
        mLiveDataDiapatchHelper.prepareDispatch(msgBean, true);
    }

    public void prepareAddTag(MsgBean msgBean, boolean isNeedSave) {
        mLiveDataDiapatchHelper.prepareDispatch(msgBean, isNeedSave);
    }

    public LiveOsHandler getLiveOsHandle() {
        return mHander;
    }

    @Override
    public void setWidgetLongClickListener(LongClickListener longClickListener) {
        mOnLongClickListener = longClickListener;
    }

    public LongClickListener getOnLongClickListener() {
        return mOnLongClickListener;
    }

    public void add2RootView(String key, View view) {
        // The tag set here is what remove4RootView, containView and getView search for later.
        view.setTag(key);
        add2RootView(view);
    }

    public void add2RootView(View view) {
        // While a video view is tracked, new widgets go to index 0, under every other root child,
        // so the video is not covered.
        if (mVideoView != null) {
            getRootView().addView(view, 0);
        } else {
            getRootView().addView(view);
        }
    }

    /**
     * The vote view is kept by its tag, so shutDownOtherVote and deleteTag find it.
     */
    public void addVote2RootView(String tag, View view) {
        // Only the vertical map is filled, even though the view goes to the root layout.
        mVerticalVoteViews.put(tag, view);
        add2RootView(view);
    }

    public void remove4RootView(String key) {
        // findViewWithTag returns the first match among the root and its descendants.
        View current = getRootView().findViewWithTag(key);
        if (current != null) {
            current.clearAnimation();
            getRootView().removeView(current);
        }
    }

    public boolean containView(String key) {
        // The search includes views inside the layers as well as direct children of the root.
        return getRootView().findViewWithTag(key) != null;
    }

    public ViewGroup getRootView() {
        return mINorvarexLivelistener.getRootLayout();
    }

    @Override
    public int getDirection() {
        return mDirection;
    }

    public void deleteTag(String tagId) {
        // The cached image for the tag is deleted before any view check, so it goes even when a
        // dot view stops the rest.
        LiveImageDownloadResultImpl.deleteByKey(mContext, tagId);
        int direction = getDirection();
        try {
            // A widget added straight to the root layout (add2RootView) goes first.
            remove4RootView(tagId);
            // Direction 0 falls through into case 1 and clears the landscape side too. A dot view
            // on either side ends the method early, so its views and preferences stay. For
            // example, with direction 2 and a vertical dot view tagged "t", nothing more is
            // removed.
            switch (direction) {
                case 0:
                    if (getVerticalView(tagId) instanceof DotBaseView) {
                        return;
                    }
                    removeVerticalView(tagId);
                    if (mVerticalVoteViews.containsKey(tagId)) {
                        mVerticalVoteViews.remove(tagId);
                    }
                    // 继续清理横屏
                case 1:
                    if (getLandscapeView(tagId) instanceof DotBaseView) {
                        return;
                    }
                    removeLandscapeView(tagId);
                    if (mLandscapeVoteViews.containsKey(tagId)) {
                        mLandscapeVoteViews.remove(tagId);
                    }
                    break;
                case 2:
                    View sview = getVerticalView(tagId);
                    View hview = getLandscapeView(tagId);
                    if (sview instanceof DotBaseView || hview instanceof DotBaseView) {
                        return;
                    }
                    removeVerticalView(tagId);
                    removeLandscapeView(tagId);
                    if (mVerticalVoteViews.containsKey(tagId)) {
                        mVerticalVoteViews.remove(tagId);
                    }
                    if (mLandscapeVoteViews.containsKey(tagId)) {
                        mLandscapeVoteViews.remove(tagId);
                    }
                    break;
            }
            // Clears the three keys saved for the tag; for tag "t1" these are "t1", "t1vote_num"
            // and "t1endtime".
            PreferenceUtils.remove(mContext, tagId, tagId + "vote_num", tagId + "endtime");
        } catch (Exception e) {
            LogUtil.e("删除出错");
            sLivePlatform.getReport().reportException(e);
        }
    }

    /**
     * Closes every open vote in the vertical map except tagId, skipping empty keys.
     */
    private void shutDownOtherVerticalVote(String tagId) {
        Iterator iter = mVerticalVoteViews.entrySet().iterator();
        try {
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                // An empty key is skipped, and a view is closed only if it is a VoteParentBaseView
                // whose switch is on.
                if (!TextUtils.isEmpty(key)) {
                    if (!TextUtils.equals(key, tagId)) {
                        final View view = (View) entry.getValue();
                        if (view instanceof VoteParentBaseView) {
                            VoteParentBaseView voteView = (VoteParentBaseView) view;
                            if (voteView.isSwitch()) {
                                voteView.closeVote();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            sLivePlatform.getReport().reportException(e);
        }
    }

    /**
     * Same as the vertical version, for the landscape map.
     */
    private void shutDownOtherLandscapeVote(String tagId) {
        Iterator iter = mLandscapeVoteViews.entrySet().iterator();
        try {
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    if (!TextUtils.equals(key, tagId)) {
                        final View view = (View) entry.getValue();
                        if (view instanceof VoteParentBaseView) {
                            VoteParentBaseView voteView = (VoteParentBaseView) view;
                            if (voteView.isSwitch()) {
                                voteView.closeVote();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            sLivePlatform.getReport().reportException(e);
        }
    }

    /**
     * Exceptions are reported, not thrown.
     */
    public void shutDownOtherVote(String tagId) {
        try {
            // The vertical map is handled first, and then the landscape map under the same rule.
            shutDownOtherVerticalVote(tagId);
            shutDownOtherLandscapeVote(tagId);
        } catch (Exception e) {
            sLivePlatform.getReport().reportException(e);
        }
    }


    protected void updateInventoryShow(String wid) {
        // The shop presenter exists only after loadconnectionCdnInventory has run; before that,
        // these calls do nothing.
        if (mShopPresenter != null) {
            mShopPresenter.updateInventoryShow(wid);
        }
    }


    protected void updateGoodsList(String wid) {
        if (mShopPresenter != null) {
            mShopPresenter.updateGoodsList(wid);
        }
    }

    public void addFinish(String type) {
        // Tells the dispatch helper that a widget of this type has finished being added.
        mLiveDataDiapatchHelper.addAdsType(type);
    }

    /**
     * 发送超时任务控制消息
     */
    public void sendOverDueControllerMsg(String tagId, CustomsizeDisplayDate customsizeDisplayDate) {
        mLiveDataDiapatchHelper.sendOverDueControllerMsg(tagId, customsizeDisplayDate);
    }

    public void addTag(MsgBean msgBean) {
        // Dispatches right away, while prepareAddTag goes through the helper's prepare step and
        // the save flag.
        mLiveDataDiapatchHelper.dispatch(msgBean);
    }


    public void setIsMango(boolean mango) {
        // Dialog mode: showInfoView opens links with WebDialogUtil instead of the landscape
        // window.
        mShowDialogWebView = mango;
    }

    public void setIsPear(boolean pear) {
        mIsPear = pear;
    }

    public void setIsApple(boolean apple) {
        // This flag is only returned by showInfoView, for the caller to decide about the hotspot.
        mNeedCloseHotdot = apple;
    }

    //是否需要加载内置网页展示，默认不需要
    public void setIsOrange(boolean isOrange) {
        mShowLiveosWebView = isOrange;
    }

    @Override
    public void notifyChanged(Observable observable, String tag, Bundle bundle) {
        // Messages that arrive while paused or offline, or without a bundle, are dropped, not
        // queued. Others reach the handler as message 203 carrying the msgInfo string.
        if (bundle == null || mIsPause || !DeviceUtils2.isNetworkConnected(mContext)) {
            return;
        }
        // A msgInfo bundle is also forwarded as-is on LIVE_MESSAGE_TO_HUYU before it reaches the
        // handler.
        if (bundle.containsKey("msgInfo")) {
            ObservableManager.getDefaultObservable().notifyObservers(LIVE_MESSAGE_TO_HUYU, bundle);
            String msgInfo = bundle.getString("msgInfo");
            if (msgInfo != null) {
                LogUtil.d("-----mqtt消息到达-----" + msgInfo);
                Message msg = new Message();
                msg.what = 203;
                msg.obj = msgInfo;
                mHander.sendMessage(msg);
            }
        } else if (bundle.containsKey("url")) {
            // A url bundle opens the info view with no side bar params, so the click listener sees
            // an empty tag id.
            String url = bundle.getString("url");
            if (url != null) {
                showInfoView(url, 0, null);
            }
        }
    }

    public void deleteWedge(String tagId) {
        // Only a direct child of the root layout with this tag is removed.
        removeVideoView(tagId);
    }

    public void showPromptShopView(boolean show) {
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Each call replaces mShopPresenter even when parsing fails. The show event fires only for a parsed ball, with widget id "" when it has no
     * ball bean.
     */
    private void loadconnectionCdnInventory(String jsonStr) {
        {
            mShopPresenter = new ShopPresenter(this);
            LiveGoodsBall liveGoodsBall = ParseUtil.jsonLiveGoodsBall(jsonStr);
            if (liveGoodsBall != null) {
                mShopPresenter.bindData(liveGoodsBall);
                //goodBall显示后，通知统计
                if (mWidgetShowListener != null) {
                    WidgetInfo widgetInfo = new WidgetInfo.Builder()
                            .setWidgetType(WidgetInfo.WidgetType.EASYSHOP).setResourceId(liveGoodsBall.getBallBean() != null ? liveGoodsBall
                                    .getBallBean().id : "")
                            .build();
                    mWidgetShowListener.onShow(widgetInfo);
                }
            }
        }
    }

    public void addWindowView(View dotView) {
        // Views in the window layer stay until destoryAllView empties it.
        mINorvarexLivelistener.getWindowLayout().addView(dotView);
    }

    protected void closeShopListView() {
        if (mShopPresenter != null) {
            mShopPresenter.closeShopListView();
        }
    }

    private void addWalletTag(MsgBean msgBean) {
        // A new presenter is made for each message; it binds the data before it adds its view.
        BasePresenter basePresenter = new WalletPresenter(this);
        basePresenter.bindData(msgBean);
        basePresenter.addView();
    }

    @Override
    public void setVerticalSizeType(int sizeType) {
        // The size type is stored in the location helper, which isVerticalNonFullScreen reads
        // back.
        mLocationModel.setVeriticalType(sizeType);
    }

    public boolean isVerticalNonFullScreen() {
        return mLocationModel.isVerticalNonFullScreen();
    }

    public boolean isVerticalFullScreen() {
        return !isVerticalNonFullScreen();
    }

    //////////////////////////////////////////////////////////////
    ///////////////add//////remove/////getView ///////////////
    /////////////////////////////////////////////////////////////

    @Override
    public void addVerticalView(String tag, View addingView) {
        // The tag must be set before the view is added so that the tag lookups can find it.
        addingView.setTag(tag);
        addVerticalView(addingView);
    }


    public void addVerticalView(View addingView) {
        mINorvarexLivelistener.getVerticalLayout().addView(addingView);
    }

    public void removeVerticalView(String tag, View view) {
        removeVerticalView(view);
    }


    @Override
    public void removeVerticalView(String tagId) {
        removeViewBykey(mINorvarexLivelistener.getVerticalLayout(), tagId);
    }

    /**
     * Only direct children are searched, and only the first match goes. Each child's tag must be a
     * String or null, or the cast throws. If the match is the tracked video view, the reference is
     * cleared.
     */
    private void removeViewBykey(ViewGroup viewGroup, String tagId) {
        int itemChildCount = viewGroup.getChildCount();
        for (int j = 0; j < itemChildCount; ++j) {
            View childView = viewGroup.getChildAt(j);
            String viewTag = (String) childView.getTag();
            if (TextUtils.equals(tagId, viewTag)) {
                childView.clearAnimation();
                if (childView.equals(mVideoView)) {
                    mVideoView = null;
                }
                viewGroup.removeView(childView);
                break;
            }
        }
    }

    @Override
    public void removeLandscapeView(String tagId) {
        removeViewBykey(mINorvarexLivelistener.getLandscapeLayout(), tagId);
    }

    @Override
    public void addLandscapeView(String tag, View landscape) {
        landscape.setTag(tag);
        addLandscapeView(landscape);
    }



    public void addLandscapeView(final View addingView) {

        mINorvarexLivelistener.getLandscapeLayout().addView(addingView);

        // Posted so that the raise happens after the new child is attached. A web window is raised
        // by itself; any other view makes ViewUtils reorder the whole landscape layer.
        mINorvarexLivelistener.getLandscapeLayout().post(new Runnable() {
            @Override
            public void run() {
                if (addingView instanceof LandscapeWebViewWindow) {
                    addingView.bringToFront();
                } else {
                    ViewUtils.bringToFront(mINorvarexLivelistener.getLandscapeLayout());
                }
            }
        });

    }

    public void removeLandscapeView(String tagId, View landscape) {
        // ViewUtils.removeable decides whether the view may go; if not, it stays.
        boolean pass = ViewUtils.removeable(landscape);
        if (pass) {
            removeLandscapeView(landscape);
        }
    }

    public void removeLandscapeView(View view) {
        view.clearAnimation();
        mINorvarexLivelistener.getLandscapeLayout().removeView(view);
    }

    public void login(String platformId, String userName) {
        // Saves only when at least one of the two is non-empty.
        if (TextUtils.isEmpty(platformId) && TextUtils.isEmpty(userName)) {
            return;
        }
        // The platform id is saved as the login status, and the user name is stored with it.
        PreferenceUserUtil.saveLoginStatus(mContext, platformId);
        PreferenceUserUtil.saveUserName(mContext, userName);
    }


    public void logout() {
        // Called from destroy() as well, so destroying the manager also records a logout.
        PreferenceUserUtil.saveLogoutStatus(mContext);
    }

    public void removeVerticalView(View view) {
        view.clearAnimation();
        mINorvarexLivelistener.getVerticalLayout().removeView(view);
    }


    public boolean isBoth() {
        // Same result as isBothDirection: true only when mDirection is 2.
        return isBothDirection();
    }

    public boolean isBothDirection() {
        return getDirection() == 2;
    }

    @Override
    public void setOnViewClickListener(LegacyClickCallback onViewClickListener) {
        if (onViewClickListener != null) {
            // The legacy callback is wrapped in an adapter. This setter and setWidgetClickListener
            // share one field, so the last non-null call wins.
            mWidgetClickListener = new OnViewClickListenerAdapter(onViewClickListener);
        }
    }

    @Override
    public void setWidgetClickListener(ClickListener widgetClickListener) {
        if (widgetClickListener != null) {
            mWidgetClickListener = widgetClickListener;
        }
    }

    @Override
    public void setConnectProvider(Class<? extends StubRequestConnect> connectProvider) {
        mConnectProvider = connectProvider;
    }

    @Override
    public void setPlatformLoginInterface(PlatformLoginInterface loginInterface) {
        if (loginInterface != null) {
            // The login listener goes to the core only if it exists, which is from construction
            // until destroy.
            if (sLivePlatform != null) {
                sLivePlatform.setLoginListener(loginInterface);
            }
            UserInfo2 userInfo2 = loginInterface.getUserInfo();
            if (userInfo2 != null) {
                // Unlike setKey, these fields are written directly, so they replace values that
                // are already set.
                login(userInfo2.getUid(), userInfo2.getUserName());
                mLocationModel.mCate = userInfo2.birthday;
                mLocationModel.platformId = userInfo2.gender;
                mLocationModel.platformUserId = userInfo2.avatarUrl;
            }
        }
    }

    @Override
    public void onClick(@Nullable WidgetInfo widgetInfo) {
        if (widgetInfo != null) {
            // The widget's ad id becomes the tag id and its resource id becomes the dgId, and the
            // click is handled as a type 0 info link.
            SideBarParams sideBarParams = new SideBarParams();
            sideBarParams.tagId = widgetInfo.getAdId();
            sideBarParams.dgId = widgetInfo.getResourceId();
            showInfoView(widgetInfo.getUrl(), 0, sideBarParams);
        }
    }

    //wedge缓存大小检测
    private void checkVideoCache() {
        // listFiles returns null when the cache directory is missing, which skips the check.
        File[] files = new File(StorageUtils.getVideoCacheDir(mContext)).listFiles();
        // The check runs only when a wedge listener was set before start(). Sizes are summed in
        // whole megabytes; a non-positive limit from the listener falls back to 100 MB.
        if (files != null && files.length > 0 && mWedgeListener != null) {
            int cacheSize = 0;
            for (File file : files) {
                // Each file is rounded down to whole megabytes before it is added. For example,
                // files of 1.5 MB and 0.9 MB count as 1 + 0 = 1.
                cacheSize += (file.length() / 1024 / 1024);
            }
            int maxCacheSize = mWedgeListener.getMaxCacheSize();
            if (maxCacheSize <= 0) {
                maxCacheSize = 100;
            }
            // When over the limit, the whole directory is deleted rather than only the oldest
            // files; for example, 120 MB against the default 100 MB clears it all.
            if (cacheSize > maxCacheSize) {
                NorvarexLog.info("-----cacheSize = " + cacheSize + " deleted = "
                        + StorageUtils.deleteDirectory(new File(StorageUtils.getVideoCacheDir(mContext))));
            }
        }
    }


    /**
     * Returns the first direct child whose String tag equals tagId, or null when there is none.
     * Descendants inside a child are not searched.
     */
    private View getViewByKey(ViewGroup layout, String tagId) {
        View vtag = null;
        int itemChildCount = layout.getChildCount();
        for (int j = 0; j < itemChildCount; ++j) {
            View vtagChild = layout.getChildAt(j);
            String tag = (String) vtagChild.getTag();
            if (TextUtils.equals(tagId, tag)) {
                vtag = vtagChild;
                break;
            }
        }
        return vtag;
    }

    public View getLandscapeView(String tagId) {
        return getViewByKey(mINorvarexLivelistener.getLandscapeLayout(), tagId);
    }

    public View getVerticalView(String tagId) {
        return getViewByKey(mINorvarexLivelistener.getVerticalLayout(), tagId);
    }

    /**
     * Same scan as getViewByKey, returning only whether a match exists.
     */
    private boolean isContainByKey(ViewGroup layout, String tagId) {
        int itemChildCount = layout.getChildCount();
        for (int j = 0; j < itemChildCount; ++j) {
            View vtagChild = layout.getChildAt(j);
            String tag = (String) vtagChild.getTag();
            if (TextUtils.equals(tagId, tag)) {
                return true;
            }
        }
        return false;
    }

    public boolean isVerticalViewExitsByKey(String tagId) {
        return isContainByKey(mINorvarexLivelistener.getVerticalLayout(), tagId);
    }

    public boolean isLandscalViewExitsByKey(String tagId) {
        return isContainByKey(mINorvarexLivelistener.getLandscapeLayout(), tagId);
    }



    public void addVideoView(String tag, View videoView) {
        // A second video view is ignored while one is tracked.
        if (mVideoView == null) {
            videoView.setTag(tag);
            // Only a VideoDragFrameLayout becomes the tracked view and gets the volume. Any other
            // view is added but not tracked, so later calls still add views.
            if (videoView instanceof VideoDragFrameLayout) {
                mVideoView = (VideoDragFrameLayout) videoView;
                mVideoView.updateVolume(mWedgeVolume);
            }
            mINorvarexLivelistener.getRootLayout().addView(videoView);
        }
    }

    public void removeVideoView(String tagId) {
        // The key is matched only against direct children of the root layout.
        removeViewBykey(mINorvarexLivelistener.getRootLayout(), tagId);
    }

    public void removeVideoView(View view) {
        view.clearAnimation();
        mINorvarexLivelistener.getRootLayout().removeView(view);
    }

    public LocationHelper getLocalModel() {
        return mLocationModel;
    }

    public static StatUtil getStatUtil() {
        // Null until the first start() of the process.
        return sNorvarexStatUtil;
    }

    public void addView(String tag, View dotView) {
        // Dot views go to the dot layer, which destoryAllView always empties and which deleteTag
        // leaves alone.
        dotView.setTag(tag);
        mINorvarexLivelistener.getDotLayout().addView(dotView);
    }

    public void removeView(String tag) {
        removeViewBykey(mINorvarexLivelistener.getDotLayout(), tag);
    }

    public void removeView(View dotView) {
        // Removed by reference; animations are not cleared here.
        mINorvarexLivelistener.getDotLayout().removeView(dotView);
    }

    @Override
    public View getView(String tagId) {
        // Searches the root layout and every layer in it (dots, vertical, landscape, windows).
        return getRootView().findViewWithTag(tagId);
    }

    //////////////////////////////////////////////////////////////
    ///////////////add//////remove/////getView ///////////////
    /////////////////////////////////////////////////////////////



    //////////////////////////////////////////////////////////////
    ///////////////横屏，竖屏旋转屏幕会用到 ///////////////
    /////////////////////////////////////////////////////////////

    @Override
    public void setDirection(int direction) {
        // The layers shown depend on both direction and orientation. For example, direction 1 in
        // portrait hides the vertical, landscape and dot layers, while in landscape it shows the
        // landscape and dot layers and brings the landscape layer to front.
        this.mDirection = direction;
        switch (direction) {
            case 0:
                mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);
                if (DisplayUtil.isPortrait(mContext)) {
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getVerticalLayout().bringToFront();
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.VISIBLE);
                } else {
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.GONE);
                }
                break;
            case 1:
                if (DisplayUtil.isPortrait(mContext)) {
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.GONE);
                } else {
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getLandscapeLayout().bringToFront();
                }
                mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);
                break;
            case 2:
                mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                if (DisplayUtil.isPortrait(mContext)) {
                    mINorvarexLivelistener.getVerticalLayout().bringToFront();
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);
                } else {
                    mINorvarexLivelistener.getLandscapeLayout().bringToFront();
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    public void onConfigurationChanged(boolean isPortrait) {
        // Gives the same visibility per direction as setDirection, but it does not bring any layer
        // to front and it leaves mDirection unchanged.
        if (isPortrait) {
            switch (mDirection) {
                case 0:
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);
                    break;
                case 2:
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);
                    break;
            }
        } else {
            switch (mDirection) {
                case 0:
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.GONE);
                    break;
                case 1:
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);
                    break;
                case 2:
                    mINorvarexLivelistener.getVerticalLayout().setVisibility(View.GONE);
                    mINorvarexLivelistener.getDotLayout().setVisibility(View.VISIBLE);
                    mINorvarexLivelistener.getLandscapeLayout().setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    //////////////////////////////////////////////////////////////
    ///////////////横屏，竖屏旋转屏幕会用到 ///////////////
    /////////////////////////////////////////////////////////////



    //////////////////////////////////////////////////////////////
    ///////////////音量控制 ///////////////
    /////////////////////////////////////////////////////////////

    public boolean isPlaying() {
        // False when no video view is tracked.
        if (mVideoView != null) {
            return mVideoView.isPlaying();
        }
        return false;
    }

    public void setWedgeVolume(float volume) {
        // The volume is stored even when no video view exists, so the next one added by
        // addVideoView starts at this volume.
        mWedgeVolume = volume;
        if (mVideoView != null) {
            mVideoView.updateVolume(mWedgeVolume);
        }
    }

}
