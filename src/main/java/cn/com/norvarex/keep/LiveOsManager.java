/*
 * Manages the overlay layer of a live stream inside a host-supplied root layout: tagged widget
 * views, vote views, a single video wedge, a side bar and a web window. The constructor builds the
 * static SdkCore, the dispatch helper, the MQTT manager and the login controller. start() runs
 * once until stop(); its login load ends in a success callback that creates the ads, lottery and
 * mission controllers from the returned feature list and subscribes to MQTT topics. MQTT bundles
 * reach notifyChanged, which forwards them to the main-looper handler or opens a URL. stop() and
 * destroy() tear this down, and the two static fields are shared by every instance.
 */
package cn.com.norvarex.keep;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalsano.zalrivik.norvarex.controller.AdsController;
import cn.com.dalsano.zalrivik.norvarex.controller.LiveAdsControllerImpl;
import cn.com.dalsano.zalrivik.norvarex.controller.LotteryController;
import cn.com.dalsano.zalrivik.norvarex.controller.MissionController;
import cn.com.dalsano.zalrivik.norvarex.controller.UserLoginController;
import cn.com.dalsano.zalrivik.norvarex.domain.CustomsizeDisplayDate;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.domain.manguo.SideBarParams;
import cn.com.dalsano.zalrivik.norvarex.drawable.LiveImageDownloadResultImpl;
import cn.com.dalsano.zalrivik.norvarex.helper.LiveDataDispatchHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.IAddToNorvarexViewListener;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnSideBarViewLinkListener;
import cn.com.dalsano.zalrivik.norvarex.listener.OnViewClickListenerAdapter;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsHandler;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceLotteryUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUserUtil;
import cn.com.dalsano.zalrivik.norvarex.util.preference.PreferenceUtils;
import cn.com.dalsano.zalrivik.norvarex.view.LandscapeWebViewWindow;
import cn.com.dalsano.zalrivik.norvarex.view.SideBarView;
import cn.com.dalsano.zalrivik.norvarex.view.votes.VoteParentBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.wedge.VideoDragFrameLayout;
import cn.com.norvarex.PlatformInfo;
import cn.com.norvarex.SdkCore;
import cn.com.norvarex.common.bean.UserInfo2;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.http.stub.StubRequestConnect;
import cn.com.norvarex.common.interfaces.EmptyListener;
import cn.com.norvarex.common.interfaces.LegacyClickCallback;
import cn.com.norvarex.common.listener.WedgeListener;
import cn.com.norvarex.common.interfaces.PlatformLoginInterface;
import cn.com.norvarex.common.interfaces.VideoPlayer;
import cn.com.norvarex.common.interfaces.RootLayoutProvider;
import cn.com.norvarex.common.interfaces.ClickListener;
import cn.com.norvarex.common.interfaces.CloseListener;
import cn.com.norvarex.common.interfaces.LongClickListener;
import cn.com.norvarex.common.interfaces.ShowListener;
import cn.com.norvarex.common.interfaces.SuccessListener;
import cn.com.norvarex.common.mqtt.MqttManager;
import cn.com.norvarex.common.debug.DebugTrigger;
import cn.com.norvarex.common.observer.Observable;
import cn.com.norvarex.common.observer.ObservableManager;
import cn.com.norvarex.common.observer.Observer;
import cn.com.norvarex.common.track.StatUtil;
import cn.com.norvarex.common.utils.DeviceUtils2;
import cn.com.norvarex.common.utils.UiUtils;
import cn.com.norvarex.common.utils.NorvarexDebug;
import cn.com.norvarex.common.utils.StorageUtils;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.dalsano.zalrivik.norvarex.util.WebDialogUtil;
import cn.com.norvarex.common.webview.WebViewConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveOsManager implements IAddToNorvarexViewListener, INorvarexLiveListener, VideoPlayer, ClickListener<WidgetInfo>, Observer {
    /**
     * Starts at 2, the value isBoth() tests for; setDirection replaces it.
     */
    private int mDirection = 2;
    private static final String reportTag = LiveOsManager.class.getSimpleName();
    public boolean mIsPanda;
    /**
     * Guards start() so its setup runs once; stop() clears it so a later start() runs again.
     */
    private boolean mIsStart;
    /**
     * Set by pauseWedge and cleared by resumeWedge; while true, notifyChanged drops every incoming
     * bundle.
     */
    private boolean mIsPause;
    /**
     * Gates the location-0 branch of showInfoView; setPlatformConfig sets it from
     * mLocationModel.liveOSWebView after each login load.
     */
    private boolean mShowLiveOsWebView;
    /**
     * When true, showInfoView opens the URL through WebDialogUtil instead of building a
     * LandscapeWebViewWindow.
     */
    private boolean mShowDialogWebView;
    public boolean mIsPear;
    /**
     * showInfoView returns this flag on every path, whether or not anything was opened.
     */
    private boolean mNeedCloseHotdot;
    /**
     * Applied to the wedge when addVideoView stores it and again on each setWedgeVolume call.
     */
    private float mWedgeVolume = 0.5F;
    /**
     * Holds the single wedge. While it is non-null, add2RootView inserts new views at index 0, so
     * they are drawn beneath it.
     */
    private VideoDragFrameLayout mVideoView;
    private SideBarView mLandscapeSideBar;
    private LongClickListener mOnLongClickListener;
    public Context mContext;
    private LiveOsHandler mHandler;
    /**
     * Supplies the root ViewGroup that every overlay in this class is added to and removed from.
     */
    private RootLayoutProvider mINorvarexLiveListener;
    private MissionController mMissionController;
    private AdsController mAdsController;
    private LotteryController mLotteryController;
    private LandscapeWebViewWindow mLandscapeWebViewWindow;
    private UserLoginController mUserLoginController;
    /**
     * Tags of vote views, created on the first addVote2RootView call. Duplicates are kept, and
     * List.remove drops only the first match.
     */
    private List<String> mVoteList;
    private LocationHelper mLocationModel;
    private LiveDataDispatchHelper mLiveDataDispatchHelper;
    private MqttManager mNorvarexMqttClientHelper;
    private WedgeListener mWedgeListener;
    public ShowListener<WidgetInfo> mWidgetShowListener;
    private ClickListener<WidgetInfo> mWidgetClickListener;
    public CloseListener<WidgetInfo> mWidgetCloseListener;

    private Class<? extends StubRequestConnect> mConnectProvider;

    /**
     * Static, so all instances share it; initPlatform creates it only when null, and destroy
     * releases it and sets it back to null.
     */
    public static SdkCore sLivePlatform;
    /**
     * Static and built on the first start(); until then getStatUtil() returns null.
     */
    private static StatUtil sNorvarexStatUtil;

    /**
     * Tag under which MQTT bundles and the stream id are rebroadcast on the default observable.
     */
    public static final String LIVE_MESSAGE_TO_HUYU = "LIVE_MESSAGE_TO_HUYU";


    /**
     * Order matters: initPlatform must run before MqttManager.getInstance and DebugTrigger, which
     * both receive sLivePlatform, and mLocationModel must exist before the login controller is
     * built around it.
     */
    public LiveOsManager(Context context, RootLayoutProvider iNorvarexLivePubView, String platformId) {
        mContext = context;
        mHandler = new LiveOsHandler(Looper.getMainLooper(), this);
        this.mINorvarexLiveListener = iNorvarexLivePubView;
        mLocationModel = new LocationHelper();

        initPlatform(platformId);
        mLiveDataDispatchHelper = new LiveDataDispatchHelper(this);
        mNorvarexMqttClientHelper = MqttManager.getInstance(sLivePlatform);
        initUserLoginController();
        // Needs getRootLayout() to return a layout already at construction time; the trigger
        // object is not kept.
        new DebugTrigger(iNorvarexLivePubView.getRootLayout(), sLivePlatform);
    }

    public CloseListener<WidgetInfo> getWidgetCloseListener() {
        return mWidgetCloseListener;
    }

    public ClickListener<WidgetInfo> getWidgetClickListener() {
        return mWidgetClickListener;
    }

    /**
     * Same as the two-argument overload with isNeedSave set to true.
     */
    public void prepareAddTag(MsgBean msgBean) {
        mLiveDataDispatchHelper.prepareDispatch(msgBean, true);
    }

    public void prepareAddTag(MsgBean msgBean, boolean isNeedSave) {
        mLiveDataDispatchHelper.prepareDispatch(msgBean, isNeedSave);
    }

    /**
     * Location 0 with a non-empty URL opens a dialog or a landscape window, but only when
     * mShowLiveOsWebView is set. Location 1 builds the side bar and ignores url. Any other case
     * opens nothing. For example, location 0, url "a" and mShowLiveOsWebView false open nothing
     * and just return mNeedCloseHotdot.
     */
    public boolean showInfoView(String url, int location, SideBarParams sideBarParams) {
        if (location == 0 && !TextUtils.isEmpty(url)) {
            if (!mShowLiveOsWebView) {
                return mNeedCloseHotdot;
            }
            if (mShowDialogWebView) {
                WebDialogUtil.openWebDialog(mContext, url);
            } else {
                initLandscapeWebView(url);
            }
        } else if (location == 1) {
            initLandscapeSider(sideBarParams);
        }
        return mNeedCloseHotdot;
    }

    @Override
    public View getView(String key) {
        // findViewWithTag searches the whole tree, including nested children, and returns null
        // when no view matches.
        ViewGroup viewGroup = getRootView();
        return viewGroup.findViewWithTag(key);
    }

    public ViewGroup getRootView() {
        return mINorvarexLiveListener.getRootLayout();
    }

    /**
     * Tagging by key lets getView, containView, remove4RootView and removeViewBykey find the view
     * later.
     */
    public void add2RootView(String key, View view) {
        view.setTag(key);
        add2RootView(view);

    }

    public void add2RootView(View view) {
        if (mVideoView != null) {
            mINorvarexLiveListener.getRootLayout().addView(view, 0);
        } else {
            mINorvarexLiveListener.getRootLayout().addView(view);
        }
    }

    /**
     * The view is not tagged here, so shutDownOtherVote can only find it if parentLayout already
     * carries tag.
     */
    public void addVote2RootView(String tag, View parentLayout) {
        if (mVoteList == null) {
            mVoteList = new ArrayList<>();
        }
        mVoteList.add(tag);
        add2RootView(parentLayout);
    }

    /**
     * Removes only the first view that findViewWithTag returns; an unknown key does nothing.
     */
    public void remove4RootView(String key) {
        ViewGroup layout = mINorvarexLiveListener.getRootLayout();
        View current = layout.findViewWithTag(key);
        if (current != null) {
            current.clearAnimation();
            layout.removeView(current);
        }
    }

    /**
     * Clears the image cache entry, the vote entry, the view, that tag's preference and all
     * lottery close data. Only the last three steps are inside the try, and their failures are
     * logged and reported rather than thrown.
     */
    public void deleteTag(String tagId) {
        LiveImageDownloadResultImpl.deleteByKey(mContext, tagId);
        if (mVoteList != null) {
            mVoteList.remove(tagId);
        }
        try {
            remove4RootView(tagId);
            PreferenceUtils.remove(mContext, tagId);
            PreferenceLotteryUtil.clearCloseData(mContext);
        } catch (Exception e) {
            NorvarexLog.error("删除出错");
            sLivePlatform.getReport().reportError(reportTag, e);
        }
    }

    /**
     * Closes every other tracked vote whose view is a VoteParentBaseView with isSwitch() true; the
     * vote tagged curTagID is left open.
     */
    public void shutDownOtherVote(String curTagID) {
        if (mVoteList != null) {
            for (String tag : mVoteList) {
                if (!TextUtils.equals(curTagID, tag)) {
                    View view = getRootView().findViewWithTag(tag);
                    if (view instanceof VoteParentBaseView) {
                        VoteParentBaseView voteParentBaseView = (VoteParentBaseView) view;
                        if (voteParentBaseView.isSwitch()) {
                            voteParentBaseView.closeVote();
                        }
                    }
                }
            }
        }
    }

    public void sendOverDueControllerMsg(String tagId, CustomsizeDisplayDate customsizeDisplayDate) {
        mLiveDataDispatchHelper.sendOverDueControllerMsg(tagId, customsizeDisplayDate);
    }

    public void addTag(MsgBean msgBean) {
        mLiveDataDispatchHelper.dispatch(msgBean);
    }

    /**
     * Only switches showInfoView to dialog mode; setPlatformConfig calls it for the "mangotv"
     * source.
     */
    public void setIsMango(boolean isMango) {
        mShowDialogWebView = isMango;
    }

    public void setIsPear(boolean isPear) {
        mIsPear = isPear;
    }

    /**
     * Sets the value that showInfoView returns.
     */
    public void setIsApple(boolean isApple) {
        mNeedCloseHotdot = isApple;
    }


    /**
     * Removes by direct-child tag and clears mVideoView when the removed view is the wedge.
     */
    public void deleteWedge(String id) {
        removeVideoView(id);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void setVerticalSizeType(int type) {
        mLocationModel.setVeriticalType(type);
    }

    @Override
    public boolean isVerticalNonFullScreen() {
        return mLocationModel.isVerticalNonFullScreen();
    }

    public LocationHelper getLocalModel() {
        return mLocationModel;
    }

    public LiveOsHandler getLiveOsHandle() {
        return mHandler;
    }

    public static StatUtil getStatUtil() {
        return sNorvarexStatUtil;
    }

    public LongClickListener getOnLongClickListener() {
        return mOnLongClickListener;
    }


    @Override
    public void setConnectProvider(Class<? extends StubRequestConnect> connectProvider) {
        mConnectProvider = connectProvider;
    }

    /**
     * Maps birthday to mCate, gender to platformId and avatarUrl to platformUserId. Values set
     * here take precedence over setKey, which fills those two fields only while they are empty.
     */
    @Override
    public void setPlatformLoginInterface(PlatformLoginInterface loginInterface) {
        if (loginInterface != null) {
            // After destroy, sLivePlatform is null, so the login listener is skipped but the user
            // info is still applied.
            if (sLivePlatform != null) {
                sLivePlatform.setLoginListener(loginInterface);
            }
            UserInfo2 userInfo2 = loginInterface.getUserInfo();
            if (userInfo2 != null) {
                login(userInfo2.getUid(), userInfo2.getUserName());
                mLocationModel.mCate = userInfo2.birthday;
                mLocationModel.platformId = userInfo2.gender;
                mLocationModel.platformUserId = userInfo2.avatarUrl;
            }
        }
    }

    /**
     * Also handed to the dispatch helper; side bars read the field when they are built, so they
     * pick up the listener current at that time.
     */
    @Override
    public void setWidgetShowListener(ShowListener widgetShowListener) {
        this.mWidgetShowListener = widgetShowListener;
        mLiveDataDispatchHelper.setWidgetShowListener(widgetShowListener);
    }

    @Override
    public void setWidgetCloseListener(CloseListener widgetCloseListener) {
        this.mWidgetCloseListener = widgetCloseListener;
    }

    /**
     * A null argument is ignored and the previous listener is kept. setOnViewClickListener writes
     * the same field, so the last non-null call wins.
     */
    @Override
    public void setWidgetClickListener(ClickListener widgetClickListener) {
        if (widgetClickListener != null) {
            this.mWidgetClickListener = widgetClickListener;
        }
    }

    @Override
    public void setVerticalVideoWidth(int width) {
        mLocationModel.setVerticalSmallVideoWidth(width);
    }

    @Override
    public void setVerticalVideoHeight(int height) {

        mLocationModel.setVerticalSmallVideoHeight(height);

    }

    @Override
    public void setLandscapeVideoWidth(int width) {
        mLocationModel.setLandscapeVideoWidth(width);

    }

    @Override
    public void setLandscapeVideoHeight(int height) {
        mLocationModel.setLandscapeVideoHeight(height);

    }

    @Override
    public void setScreenWidth(int width) {
        mLocationModel.setScreenWidth(width);
    }

    @Override
    public void setScreenHeight(int height) {
        mLocationModel.setScreenHeight(height);
    }

    @Override
    public void setVerticalFullVideoHeight(int verticalFullVideoHeight) {
        mLocationModel.setVerticalVideoHeight(verticalFullVideoHeight);
    }

    @Override
    public void setVerticalFullVideoWidth(int verticalFullVideoWidth) {
        mLocationModel.setVerticalVideoWidth(verticalFullVideoWidth);
    }

    /**
     * Fills each field only if it is still empty. If setPlatformLoginInterface already gave
     * platformId a value, the platformId argument here is ignored.
     */
    @Override
    public void setKey(String platformId, String roomId) {
        if (TextUtils.isEmpty(mLocationModel.platformId)) {
            mLocationModel.platformId = platformId;
        }
        if (TextUtils.isEmpty(mLocationModel.platformUserId)) {
            mLocationModel.platformUserId = roomId;
        }
    }

    public boolean isPlaying() {
        return mVideoView != null && mVideoView.isPlaying();
    }

    /**
     * Order: checkVideoCache runs only if a wedge listener is already set; the MQTT observer is
     * added before the login load, whose success callback creates the controllers and subscribes
     * to topics; and the stat helper is built before trackStart uses it.
     */
    @Override
    public void start() {//生命周期
        if (!mIsStart) {
            checkVideoCache();
            initStatHelper();
            addMqttObserver();
            mUserLoginController.setUserInfo(mLocationModel.getPlatformUserId(), mLocationModel.getPlatformId());
            mUserLoginController.loadData();
            mIsStart = true;
            getStatUtil().trackStart("");
        }
    }

    @Override
    public void resume() {
        resumeWedge();
    }

    @Override
    public void pause() {
        pauseWedge();
    }

    /**
     * Clears the start flag, removes every overlay, drops the "li_tip" preference and all pending
     * handler messages, including queued 203 and 201 messages, and detaches from MQTT and the web
     * view tag. The MQTT client and the platform stay alive until destroy.
     */
    @Override
    public void stop() {
        mIsStart = false;
        recycle();
        PreferenceUtils.remove(mContext, "li_tip");
        mHandler.removeCallbacksAndMessages(null);
        mLiveDataDispatchHelper.destory();
        LiveImageDownloadResultImpl.destroy();
        removeMqttObserver();
        ObservableManager.getDefaultObservable().removeTag(WebViewConstants.TAG);
    }

    /**
     * Runs stop() first, then logs out, destroys the "liveos" MQTT client, releases the shared
     * platform and cancels each controller that was created. Nulling sLivePlatform last lets the
     * next instance build a new SdkCore from its own platformId.
     */
    @Override
    public void destroy() {
        try {
            stop();
            logout();
            destoryMqttClient();
            mHandler.removeObserver();
            // Removes every pending callback and message on the handler returned by
            // UiUtils.getMainHandler(), not only those posted by this class.
            UiUtils.getMainHandler().removeCallbacksAndMessages(null);
            sLivePlatform.release();
            if (mUserLoginController != null) {
                mUserLoginController.cancel();
            }
            if (mAdsController != null) {
                mAdsController.cancel();
            }

            if (mMissionController != null) { //取消任务
                mMissionController.cancel();
            }
            if (mLotteryController != null) { //取消抽奖
                mLotteryController.cancel();
            }
            if (mVoteList != null) {
                mVoteList.clear();
            }
            sLivePlatform = null;
        } catch (Exception e) {
            sLivePlatform.getReport().reportError(LiveOsManager.class.getSimpleName(), e);
        }
    }

    /**
     * Clears the root layout's children first, then the wedge reference, which may still be held
     * while paused.
     */
    @Override
    public void recycle() {
        destoryAllView();
    }

    @Override
    public int getDirection() {
        return mDirection;
    }


    @Override
    public void addFinish(String type) {
        mLiveDataDispatchHelper.addAdsType(type);
    }

    @Override
    public void setWidgetEmptyListener(EmptyListener widgetEmptyListener) {
    }

    /**
     * Drops the bundle when it is null, while paused, or when the device is offline. If the bundle
     * has "msgInfo", the whole bundle is rebroadcast and the string goes to mHandler as what 203.
     * Only when that key is absent is "url" opened as a location-0 info view.
     */
    @Override
    public void notifyChanged(Observable observable, String tag, Bundle bundle) {
        if (bundle == null || mIsPause || !DeviceUtils2.isNetworkConnected(mContext)) {
            return;
        }

        if (bundle.containsKey("msgInfo")) {
            ObservableManager.getDefaultObservable().notifyObservers(LIVE_MESSAGE_TO_HUYU, bundle);
            String msg = bundle.getString("msgInfo");
            if (msg != null) {
                NorvarexLog.info("-----mqtt消息到达-----" + msg);
                android.os.Message cacheMsg = new android.os.Message();
                cacheMsg.what = 203;
                cacheMsg.obj = msg;
                mHandler.sendMessage(cacheMsg);
            }
        } else if (bundle.containsKey("url")) {
            String url = bundle.getString("url");
            if (url != null) {
                showInfoView(url, 0, null);
            }
        }
    }

    @Override
    public void setDirection(int direction) {
        this.mDirection = direction;
    }

    @Override
    public void onConfigurationChanged(boolean isPortrait) {
    }


    @Override
    public void setWedgeListener(WedgeListener wedgeListener) {
        mWedgeListener = wedgeListener;
        mLiveDataDispatchHelper.setWedgeListener(mWedgeListener);
    }

    /**
     * Wraps the legacy callback and replaces any listener given to setWidgetClickListener; null is
     * ignored.
     */
    @Override
    public void setOnViewClickListener(LegacyClickCallback legacyClickCallback) {
        if (legacyClickCallback != null) {
            mWidgetClickListener = new OnViewClickListenerAdapter(legacyClickCallback);
        }
    }

    @Override
    public void setWidgetLongClickListener(LongClickListener listener) {
        mOnLongClickListener = listener;
    }

    /**
     * Updates the current wedge at once, and addVideoView applies the stored value to any wedge
     * added later.
     */
    public void setWedgeVolume(float volume) {
        mWedgeVolume = volume;
        if (mVideoView != null) {
            mVideoView.updateVolume(mWedgeVolume);
        }
    }

    /**
     * Builds side-bar params from the widget's ad id and resource id, then routes the URL through
     * showInfoView at location 0. A null widget does nothing.
     */
    @Override
    public void onClick(@Nullable WidgetInfo widgetInfo) {
        if (widgetInfo != null) {
            String url = widgetInfo.getUrl();
            SideBarParams sideBarParams = new SideBarParams();
            sideBarParams.tagId = widgetInfo.getAdId();
            sideBarParams.dgId = widgetInfo.getResourceId();
            showInfoView(url, 0, sideBarParams);
        }
    }

    @Override
    public boolean isBoth() {
        return mDirection == 2;
    }

    @Override
    public boolean containView(String key) {
        ViewGroup viewGroup = getRootView();
        View view = viewGroup.findViewWithTag(key);
        return view != null;
    }

    /**
     * Ignored while a wedge is held. Only a VideoDragFrameLayout is stored as the wedge; any other
     * view is added, but mVideoView stays null, so a later call is not blocked.
     */
    @Override
    public void addVideoView(String key, View videoView) {//只允许存在一个wedge
        if (mVideoView == null) {
            videoView.setTag(key);
            if (videoView instanceof VideoDragFrameLayout) {
                mVideoView = (VideoDragFrameLayout) videoView;
                mVideoView.updateVolume(mWedgeVolume);
            }
            // Appended at the end of the child list, so it is drawn above the existing overlays.
            mINorvarexLiveListener.getRootLayout().addView(videoView);
        }
    }

    @Override
    public void removeVideoView(String key) {
        ViewGroup layout = mINorvarexLiveListener.getRootLayout();
        removeViewBykey(layout, key);
    }


    private void setIsPanda() {
        mIsPanda = true;
    }

    private void initLotteryController() {
        if (mLotteryController == null) {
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

    /**
     * The success callback first broadcasts the streamer id, then acts on the feature list. For
     * example, ["lottery","tag_vote"] has no "plat_tag", so the wedge listener, if set, gets
     * onNoAds; the lottery controller is created and loaded; and message 201 is sent. It then
     * applies the platform config and subscribes to MQTT. data must be non-null.
     */
    private void initUserLoginController() {
        mUserLoginController = new UserLoginController(mLocationModel);
        mUserLoginController.setLoadSuccessListener(new SuccessListener<List<String>>() {
            @Override
            public void loadSuccess(List<String> data) {
                Bundle map = new Bundle();
                map.putString("streamId", mLocationModel.mStreamerId);
                ObservableManager.getDefaultObservable().notifyObservers(LIVE_MESSAGE_TO_HUYU, map);
                if (data.contains("plat_tag")) {
                    initAdsController();
                    mAdsController.loadData();
                } else if (mWedgeListener != null) {
                    mWedgeListener.onNoAds();
                }
                if (data.contains("lottery")) {
                    initLotteryController();
                    mLotteryController.loadData(); //抽奖
                }
                if (data.contains("mission")) {
                    initMissionController();
                    mMissionController.loadData(); //任务
                }
                if (data.contains("plat_tag_vote") || data.contains("tag_vote")) {
                    mHandler.sendEmptyMessage(201);
                }
                // Runs after every successful load. The mango, pear and panda flags are only ever
                // set to true, while mShowLiveOsWebView is reassigned each time.
                setPlatformConfig();  //设置平台的一些特殊配置
                subscribeMqtt();
            }
        });
    }

    //设置平台的一些特殊配置
    private void setPlatformConfig() {
        String liveSource = mLocationModel.mobilePlat;
        if (TextUtils.equals(liveSource, "mangotv")) {
            setIsMango(true);
            setIsApple(true);
        } else if (TextUtils.equals(liveSource, "peervideo")) {
            setIsPear(true);
        } else if (TextUtils.equals(liveSource, "talmetro")) {
            setIsPanda();
        }
        setIsOrange(mLocationModel.liveOSWebView); //配置webView
    }


    /**
     * Uses the "liveos/" prefix, or "liveos_test/" in debug or test builds. With userId "u1",
     * platformId "p", mCate "c" and no streamer id, the topics are liveos/u1, liveos/p, liveos/p2p
     * and liveos/cate/p/c, all under client key "liveos".
     */
    private void subscribeMqtt() {
        String liveos1 = "liveos/";
        if (NorvarexDebug.isDebug() || NorvarexDebug.isTest()) {
            liveos1 = "liveos_test/";
        }
        NorvarexLog.info("----userId==" + mLocationModel.getUserId());
        ArrayList<String> topics = new ArrayList<>();
        topics.add(liveos1 + mLocationModel.getUserId());
        topics.add(liveos1 + mLocationModel.getPlatformId());
        topics.add(liveos1 + "p2p");
        if (!TextUtils.isEmpty(mLocationModel.mCate)) {
            String cate = liveos1 + "cate/";
            topics.add(cate + mLocationModel.getPlatformId() + "/" + mLocationModel.mCate);
        }
        if (!TextUtils.isEmpty(mLocationModel.mStreamerId)) { //主播id
            topics.add(liveos1 + mLocationModel.mStreamerId);
        }
        // A new int array holds zeros, so every topic is subscribed with QoS 0.
        int[] qos = new int[topics.size()];
        String[] topics1 = new String[topics.size()];
        for (int i = 0; i < topics.size(); i++) {
            topics1[i] = topics.get(i);
        }
        mNorvarexMqttClientHelper.subscribe("liveos", topics1, qos);
    }

    /**
     * Created once. The wedge listener is copied at creation time, so a later setWedgeListener
     * does not reach this controller.
     */
    private void initAdsController() {
        if (mAdsController == null) {
            mAdsController = new AdsController(mLocationModel);
            mAdsController.setLoadSuccessListener(new SuccessListener<String>() {
                @Override
                public void loadSuccess(String data) {
                    mLiveDataDispatchHelper.parseDataOfAds(data);
                }
            });
            mAdsController.setWedgeListener(mWedgeListener);
        }
    }


    /**
     * Replaces any previous side bar. The widget listeners are read now, so later listener changes
     * do not reach this bar. Location is 0 in portrait and 1 in landscape.
     */
    private void initLandscapeSider(final SideBarParams sideBarParams) {
        if (mLandscapeSideBar != null) {
            remove4RootView(mLandscapeSideBar);
        }
        mLandscapeSideBar = new SideBarView(mContext);
        mLandscapeSideBar.setWidgetListener(mWidgetShowListener, mWidgetClickListener, mWidgetCloseListener);
        mLandscapeSideBar.setLocationHelper(mLocationModel);
        mLandscapeSideBar.bindData(sideBarParams);
        mLandscapeSideBar.setLocation(UiUtils.isPortrait(mContext) ? 0 : 1);
        mLandscapeSideBar.setAdsController(new LiveAdsControllerImpl() {
            @Override
            public void onClose() {
                remove4RootView(mLandscapeSideBar);
                // Relies on sNorvarexStatUtil, which exists only after start().
                sNorvarexStatUtil.trackClose(sideBarParams.tagId, sideBarParams.dgId, "", "1");
            }
        });
        // Goes through add2RootView, so while a wedge exists the side bar is inserted beneath it.
        add2RootView(mLandscapeSideBar);
        mLandscapeSideBar.setOnLinkClickListener(new OnSideBarViewLinkListener() {

            @Override
            public void linkClick(SideBarParams sideBarParams, String linkUrl) {
                // A link opens as a location-0 info view, subject to the same web view gate.
                showInfoView(linkUrl, 0, sideBarParams);
            }
        });
    }

    /**
     * Replaces any previous window. Unlike the side bar, it is appended with addView, so it is
     * drawn above the wedge.
     */
    private void initLandscapeWebView(String url) {
        if (mLandscapeWebViewWindow != null) {
            remove4RootView(mLandscapeWebViewWindow);
        }
        mLandscapeWebViewWindow = new LandscapeWebViewWindow(mContext);
        mLandscapeWebViewWindow.setLocationHelper(mLocationModel);
        mLandscapeWebViewWindow.setAdsController(new LiveAdsControllerImpl() {
            @Override
            public void onClose() {
                remove4RootView(mLandscapeWebViewWindow);
            }
        });
        mLandscapeWebViewWindow.setLocation(UiUtils.isPortrait(mContext) ? 0 : 1);
        mLandscapeWebViewWindow.bindData(url);
        getRootView().addView(mLandscapeWebViewWindow);
    }

    /**
     * sLivePlatform is static. Only the first instance since the last destroy creates it, so the
     * platformId passed by later instances has no effect here.
     */
    private void initPlatform(String platformId) {
        // platformId is used both as the third-party platform id and as the app key.
        PlatformInfo info = new PlatformInfo.Builder()
                .setContext(mContext)
                .setSdkVersion("2.1.9")
                .setThirdPlatformId(platformId)
                .setAppKey(platformId)
                .setBuId("liveos")
                .setServiceVersion("0.0.2").build();
        if (sLivePlatform == null) {
            sLivePlatform = new SdkCore(info);
        }
    }

    /**
     * Built once per static lifetime; it is never reset in this class, so the platform id and the
     * platform info from the first start() stay in use. The resolution string has the form width
     * "x" height, for example 1080x1920. sLivePlatform must be non-null here.
     */
    private void initStatHelper() {
        if (sNorvarexStatUtil == null) {
            StatUtil.Builder builder = new StatUtil.Builder();
            builder.setOsVersion(DeviceUtils2.getOsVersion(mContext)).setModel(DeviceUtils2.getModel(mContext))
                    .setDeviceId(DeviceUtils2.getDeviceId(mContext))
                    .setResolution(UiUtils.getScreenWidth(mContext) + "x" + UiUtils.getScreenHeight(mContext))
                    .setPlatformId(mLocationModel.getPlatformId());
            sNorvarexStatUtil = builder.build();
            sNorvarexStatUtil.setPlatformInfo(sLivePlatform.getPlatformInfo());
        }
    }


    /**
     * Shows the root again. If the wedge listener reports a wedge showing, the held wedge is
     * re-added unless a view with its tag is already present. Otherwise, after a pause, the wedge
     * reference is dropped. Clearing mIsPause lets notifyChanged accept messages again.
     */
    private void resumeWedge() {
        ViewGroup parent = getRootView();
        parent.setVisibility(View.VISIBLE);
        if (mWedgeListener != null && mWedgeListener.isShowing()) {
            if (mVideoView != null) {
                // The tag was set in addVideoView, so it is a String.
                String tag = (String) mVideoView.getTag();
                View lastView = parent.findViewWithTag(tag);
                if (lastView != null) {
                    return;
                }
                parent.addView(mVideoView);
            }
        } else if (mIsPause) {
            mVideoView = null;
        }
        mIsPause = false;
    }

    /**
     * Detaches the wedge but keeps the reference so resumeWedge can re-add it, then hides the
     * whole root layout.
     */
    private void pauseWedge() {
        if (mVideoView != null) {
            getRootView().removeView(mVideoView);
        }
        mINorvarexLiveListener.getRootLayout().setVisibility(View.GONE);
        mIsPause = true;
    }

    /**
     * Stops each child's animation before removing all children; the count is read once, before
     * anything is removed.
     */
    private void removeAllView(ViewGroup parent) {
        int chlidCount = parent.getChildCount();
        if (chlidCount > 0) {
            for (int i = 0; i < chlidCount; i++) {
                View view = parent.getChildAt(i);
                if (view != null) {
                    view.clearAnimation();
                }
            }
            parent.removeAllViews();
        }
    }

    /**
     * After removeAllView the wedge is usually already detached, and ViewGroup.removeView on a
     * non-child does nothing; this step mainly clears the reference, including one kept by a
     * pause.
     */
    private void removeAllVideoView() {
        if (mVideoView != null) {
            mVideoView.clearAnimation();
            getRootView().removeView(mVideoView);
            mVideoView = null;
        }
    }


    private void destoryAllView() {
        removeAllView(mINorvarexLiveListener.getRootLayout());
        removeAllVideoView();
    }


    private void addMqttObserver() {
        if (mNorvarexMqttClientHelper != null) {
            mNorvarexMqttClientHelper.addObserver(this);
        }
    }

    private void removeMqttObserver() {
        if (mNorvarexMqttClientHelper != null) {
            mNorvarexMqttClientHelper.removeObserver(this);
        }
    }

    private void destoryMqttClient() {
        if (mNorvarexMqttClientHelper != null) {
            mNorvarexMqttClientHelper.destroy("liveos");
        }
    }


    private void setIsOrange(boolean showLiveOsWebView) {
        this.mShowLiveOsWebView = showLiveOsWebView;
    }


    /**
     * Removes by instance rather than by tag; a view that is not a child is left alone.
     */
    private void remove4RootView(View mLandscapeSideBar) {
        mLandscapeSideBar.clearAnimation();
        mINorvarexLiveListener.getRootLayout().removeView(mLandscapeSideBar);
    }

    /**
     * Checks direct children only, unlike findViewWithTag, and removes the first whose tag equals
     * key. Each child's tag must be a String or null, or the cast throws.
     */
    private void removeViewBykey(ViewGroup viewGroup, String key) {
        int count = viewGroup.getChildCount();
        int i = 0;
        while (i < count) {
            View child = viewGroup.getChildAt(i);
            String childkey = (String) child.getTag();
            if (!TextUtils.equals(key, childkey)) {
                i++;
                continue;
            }
            child.clearAnimation();
            if (child.equals(mVideoView)) {
                mVideoView = null;
            }
            viewGroup.removeView(child);
            return;
        }
    }


    /**
     * Saves both values if either one is non-empty; for example, an empty uid with the user name
     * "n" still stores the empty uid as the login status.
     */
    private void login(String uid, String userName) {
        if (!TextUtils.isEmpty(uid) || !TextUtils.isEmpty(userName)) {
            PreferenceUserUtil.saveLoginStatus(mContext, uid);
            PreferenceUserUtil.saveUserName(mContext, userName);
        }
    }

    private void logout() {
        PreferenceUserUtil.saveLogoutStatus(mContext);
    }

    //wedge缓存大小检测
    private void checkVideoCache() {
        String cacheDir = StorageUtils.getVideoCacheDir(mContext);
        File file = new File(cacheDir);
        File[] files = file.listFiles();
        if (files != null && files.length > 0 && mWedgeListener != null) {
            int cacheSize = 0;
            for (File file1 : files) {
                cacheSize += (file1.length() / 1024 / 1024);
            }
            NorvarexLog.info("-----cacheSize = " + cacheSize);
            int maxCacheSize = mWedgeListener.getMaxCacheSize();
            if (maxCacheSize <= 0) {
                maxCacheSize = 100;
            }
            if (cacheSize > maxCacheSize) { //如果缓存大于当前设定的值，则删除该文件夹内所有文件
                boolean deleteFile = StorageUtils.deleteDirectory(file);
                NorvarexLog.info(" deleteFile = " + deleteFile);
            }
        }
    }


}
