/*
 * Keeps one shared helper per process that gets the native P2P library ready, binds to KcgService
 * and hands out helper objects for play URLs, download tasks, state queries, upgrades and service
 * control. Building the helper parses the start parameters, compares the bundled version in
 * kcg.xml with the version kept in shared preferences, and decides whether the library must be
 * pulled. ServiceHelper.startService then pulls or upgrades the library through DownloadEngine
 * when needed, and calls startKcg, which registers a broadcast receiver and binds the service. The
 * start counts as complete only after both the bind callback and the start-complete broadcast
 * arrive, in either order; doKcgStartComplete then reports the status code. The helper classes
 * read the shared binder, port and handshake flags, and most return a fallback value while the
 * service is not connected.
 */
package com.ksyun.pp.func;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.ksyun.pp.download.DownloadEngine;
import com.ksyun.pp.util.AndroidUtils;
import com.ksyun.pp.util.CpuArch;
import com.ksyun.pp.util.P2pConfig;
import com.ksyun.pp.util.XmlFileUtils;
import com.ksyun.pp.util.LibraryFileHelper;
import com.ksyun.pp.util.KcgLogger;
import com.ksyun.pp.util.Md5Util;
import com.ksyun.pp.util.NetworkUtils2;
import com.ksyun.pp.util.SharedPrefsHelper;
import com.ksyun.pp.util.StringUtils;
import com.ksyun.pp.util.GzipUtils;
import com.ksyun.pp.listener.KcgChannelEventListener;
import com.ksyun.pp.listener.KcgServiceEvent;
import com.ksyun.pp.listener.KcgServiceEventListener;
import com.ksyun.pp.listener.KcgServiceUpgradeEventListener;
import com.ksyun.pp.service.CloudService;
import com.ksyun.pp.service.KcgService;
import com.ksyun.pp.service.KcgServiceBinder;
import com.ksyun.pp.url.DownloadUrl;
import com.ksyun.pp.url.PlayUrl;
import com.ksyun.pp.url.SecurityUrl;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * P2P SDK接口层
 */
public class KcgHelper {


    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile KcgHelper sSingleton = null;
    /**
     * Raw start parameter string; init parses it, and startKcg also forwards it unchanged to
     * KcgService in the bind intent.
     */
    private final String mStartParams;
    /**
     * Sent to KcgService as auto_start_upgrade; the public getInstance passes true.
     */
    private final boolean mAutoStartUpgrade;
    /**
     * Gates upgradeLibrary and the early return in UpgradeHelper.startUpgrade; the public
     * getInstance passes false.
     */
    private final boolean mStartAfterUpgrade;
    /**
     * Holds the application context, so the singleton keeps no Activity alive; every receiver,
     * bind and service call goes through it.
     */
    private final Context mContext;

    private final static String KCG_SDK_VERSION = "20171109";
    private static final String LOG_TAG = "KcgHelper";
    /**
     * Status code carried by the start-complete broadcast; it stays -1 until that broadcast
     * arrives and survives reset.
     */
    private int mKcgStartStatusCode;
    /**
     * One half of the start handshake, set by the start-complete broadcast and cleared by reset.
     */
    private boolean mReceivedBroadcast;
    /**
     * Gets start status codes, stop notifications and channel events when no channel listener is
     * set; it may be null.
     */
    private KcgServiceEventListener mOnStartStatusChangeListener;

    /**
     * True once bindService accepts the request or the connection callback fires; startKcg reads
     * it so a second start does not bind again.
     */
    private boolean mBoundService;
    /**
     * Other half of the start handshake, set in onServiceConnected; check in UrlHelper needs it
     * together with mReceivedBroadcast.
     */
    private boolean mConnectedService;
    private InternalBroadcastReceiver mInternalBroadcastReceiver;
    /**
     * Remote interface to the service; it is null before connection and after reset, so every
     * caller checks it or catches the failure.
     */
    private KcgServiceBinder mKcgBinder;
    private KcgServiceConnection mKcgServiceConnection;

    public StateHelper getPlayStateHelper() {
        return mStateHelper;
    }

    public UrlHelper getUrlHelper() {
        return mUrlHelper;
    }

    /**
     * 获取PlayController，用于提供播放控制操作
     * @return PlayController 对象
     */
    public PlayController getPlayController() {
        return mPlayController;
    }

    /**
     * 获取 DownloadTaskController, 用于提供下载控制操作
     * @return DownloadTaskController 对象
     */
    public DownloadTaskController getDownloadController() {
        return mDownloadController;
    }

    /**
     * 获取 ServiceHelper, 用于提供服务操作
     * @return ServiceHelper 对象
     */
    public ServiceHelper getService() {
        return mServiceHelper;
    }

    private UpgradeHelper getUpgradeHelper() {
        return mUpgradeHelper;
    }



    private StateHelper mStateHelper;
    private UrlHelper mUrlHelper;
    private PlayController mPlayController;
    private DownloadTaskController mDownloadController;
    private UpgradeHelper mUpgradeHelper;
    private ServiceHelper mServiceHelper;
    private KcgChannelEventListener mChannelEventListener;

    /**
     * The helper objects are created first, then init reads parameters, inspects library files and
     * registers the connectivity receiver, all on the calling thread.
     */
    private KcgHelper(Context context, String startParams, boolean startAfterUpgrade, boolean autoStartUpgrade) {
        mContext = context.getApplicationContext();
        mStartParams = startParams;
        mAutoStartUpgrade = autoStartUpgrade;
        mStartAfterUpgrade = startAfterUpgrade;
        mStateHelper = new StateHelper();
        mUrlHelper = new UrlHelper();
        mPlayController = new PlayController();
        mDownloadController = new DownloadTaskController();
        mUpgradeHelper = new UpgradeHelper();
        mServiceHelper = new ServiceHelper();

        mChannelEventListener = null;
        init();
    }


    private void init(){
        final String processName = AndroidUtils.getProcessName(mContext, android.os.Process.myPid());
        KcgLogger.info(LOG_TAG, "build kcgHelper, process(%s), sdk version(%s)" ,
                processName, KCG_SDK_VERSION);
        // Timing base for the "used" log messages; startService and onServiceDisconnected set it
        // again.
        mStartTime = System.nanoTime();

        mLibraryState = LIBRARY_STATE_INIT;
        // -1 means no status yet; InternalBroadcastReceiver replaces it with the code from the
        // start-complete broadcast.
        mKcgStartStatusCode = -1;

        // initLog runs before parseParam, so a log level given in the parameters already applies
        // to the messages the later steps log.
        final HashMap<String, String> params = StringUtils.parseParams(mStartParams);
        initLog(params);
        parseParam(params);
        detectVersion();
        P2pConfig.initialize(params);
        LibraryFileHelper.initialize(params);

        // Connectivity changes drive doNetworkChange, which starts a deferred library pull and
        // passes network info to the bound service; this receiver stays registered until
        // exitInstance.
        mNetworkBroadcastReceive = new NetworkBroadcastReceive();
        mContext.registerReceiver(mNetworkBroadcastReceive, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        KcgLogger.info(LOG_TAG, "build kcgHelper used(%s)", StringUtils.formatTime(System.nanoTime()-mStartTime));
    }


    /**
     * With no parsed parameters, any stored log level is removed; with parameters, a numeric
     * log_level is applied and stored. An absent or non-numeric value leaves both the current
     * level and the stored value alone.
     */
    private void initLog(HashMap<String, String> params){
        SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance(mContext);
        if (params == null) {
            String logLevel = prefsHelper.getString("log_level", null);
            if (!(logLevel == null)) {
                prefsHelper.remove("log_level");
            }
        }
        else {
            String logLevel = params.get("log_level");
            if (StringUtils.isNumeric(logLevel)) {
                KcgLogger.setLogLevel(Integer.parseInt(logLevel));
                prefsHelper.putString("log_level", logLevel);
            }
        }
    }


    /**
     * app_id falls back to "1" when missing or empty, and also when no parameters were parsed;
     * app_channel may stay null. Both are passed to each DownloadEngine this class creates.
     */
    private void parseParam(HashMap<String, String> params){
        KcgLogger.info(LOG_TAG, "start parse params(%s)", mStartParams);

        if (params != null) {
            mAppChannel = params.get("app_channel");
            mAppId = params.get("app_id");

            if (StringUtils.isEmpty(mAppId)) {
                mAppId = "1";
            }
            return;
        }
        mAppId = "1";
    }

    /**
     * Library lifecycle: INIT until startService, PULL or UPGRADE while DownloadEngine works,
     * READY once ensureLibrary succeeds and startKcg runs. stopService moves PULL and UPGRADE back
     * to INIT so the next start tries again.
     */
    private static final int LIBRARY_STATE_INIT = 0;
    private static final int LIBRARY_STATE_PULL = 1;
    private static final int LIBRARY_STATE_UPGRADE = 2;
    private static final int LIBRARY_STATE_READY = 3;
    private int mLibraryState;
    private long mStartTime;

    /**
     * Version read from kcg.xml; when it is empty, detectVersion stops early and startService
     * reports -1.
     */
    private String mNativeVersion;
    /**
     * True when LibraryFileHelper finds no kcg library in place, so the library must come from a
     * pull; it is also passed to every ensureLibrary call.
     */
    private boolean mRemoteVersion;
    /**
     * Expected md5 of the library for this CPU type, read from kcg.xml; it verifies the temp file
     * and goes to startPull.
     */
    private String mNativeLibMd5;
    private String mAppChannel;
    private String mAppId;
    /**
     * Set by the first startService call; later calls go through the library state switch instead.
     */
    private boolean mAlreadyStarted;
    /**
     * Taken from the first startService call only; it decides openServer on connection and
     * stopServer on stop.
     */
    private boolean mAsServerSide;
    /**
     * Notification settings from setForeground; startKcg adds them to the bind intent only when a
     * class is set.
     */
    private Class<? extends Activity> mClass;
    private int mIcon;
    private String mContentTitle;
    private String mContentText;

    private static final String KCG_XML_NAME = "kcg.xml";
    private static final String KCG_XML_VERSION_TAG = "versionname";
    private static final String KCG_XML_SNUMBER_TAG = "serialnumber";

    /**
     * Reconciles three sources: the bundled version in kcg.xml, the version recorded in shared
     * preferences, and the library files in the library directory. It may rewrite the recorded
     * version or delete stale files, and it sets mNeedPullLibrary for startService.
     */
    private void detectVersion(){
        final SharedPrefsHelper prefsHelper = SharedPrefsHelper.getInstance(mContext);

        // Version recorded at an earlier start; null on a first run.
        String localVersion = prefsHelper.getString("lib_local_version", null);

        // 读kcg.xml文件得到kcg version
        mNativeVersion = XmlFileUtils.readXmlValue(mContext, KCG_XML_NAME, KCG_XML_VERSION_TAG);

        mRemoteVersion = !LibraryFileHelper.hasLibrary(mContext, "kcg");
        KcgLogger.info(LOG_TAG, "read libs info: native(%s), need remote(%s), local(%s)", mNativeVersion, mRemoteVersion, localVersion);

        // Without a bundled version nothing else is prepared; mNeedPullLibrary stays false and
        // startService later reports -1.
        if (StringUtils.isEmpty(mNativeVersion)) {
            return;
        }

        String libDir = LibraryFileHelper.getLibDir(mContext);
        File libFile = new File(libDir, LibraryFileHelper.getLibFileName("kcg"));
        File tmpLibFile = new File(libDir, LibraryFileHelper.getTempFileName("kcg"));
        File backLibFile = new File(libDir, LibraryFileHelper.getBackupFileName("kcg"));

        // String.compareTo is lexicographic, not numeric: "1.10" sorts below "1.9". This branch
        // covers a recorded version equal to or newer than the bundled one.
        if (!StringUtils.isEmpty(localVersion) && localVersion.compareTo(mNativeVersion) >= 0){
            // A newer recorded version with neither the library nor its backup on disk means those
            // files are gone, so the record falls back to the bundled version.
            if (localVersion.compareTo(mNativeVersion) > 0){
                if (!libFile.exists() && !backLibFile.exists()) {
                    prefsHelper.putString("lib_local_version", mNativeVersion);
                }
            }
            else if (!mRemoteVersion){
                if (libFile.exists()) {
                    libFile.delete();
                }
                if (backLibFile.exists()) {
                    backLibFile.delete();
                }
            }
        }
        else {
            prefsHelper.putString("lib_local_version", mNativeVersion);
            if (!mRemoteVersion){
                XmlFileUtils.deleteFile(tmpLibFile.getParentFile(), true);
            }
        }

        // Lookup key formed from the CPU type followed by "md5", so kcg.xml can hold one checksum
        // per architecture.
        String mCpuArch = CpuArch.getCpuType() + "md5";
        mNativeLibMd5 = XmlFileUtils.readXmlValue(mContext, KCG_XML_NAME, mCpuArch);
        // mNeedPullLibrary is set only when the temp file is absent or fails the md5 check; a temp
        // file that verifies leaves it false and no pull happens. A bad temp file is deleted when
        // the library is present locally and kept when a pull will follow.
        if (!tmpLibFile.exists()){
            mNeedPullLibrary = mRemoteVersion;
        }
        else if (!Md5Util.verify(tmpLibFile, mNativeLibMd5)){
            mNeedPullLibrary = mRemoteVersion;
            if (!mRemoteVersion){
                tmpLibFile.delete();
            }
        }
    }

    /**
     * A null context throws IllegalArgumentException. Only the call that creates the instance uses
     * the other arguments; later calls return the existing helper and ignore them.
     */
    private static KcgHelper getInstance(Context context, String startParams, boolean startAfterUpgrade, boolean autoStartUpgrade ){
        if ( null == context ){
            throw new IllegalArgumentException();
        }

        if ( null == sSingleton ) {
            synchronized (KcgHelper.class){
                if ( null == sSingleton ) {
                    sSingleton = new KcgHelper(context, startParams, startAfterUpgrade, autoStartUpgrade );
                }
            }
        }
        return sSingleton;
    }

    /**
     * 获取 kcgHelper 实例
     * @param context 应用 Context
     * @param startParams 启动参数
     * @return KcgHelper 实例
     */
    public static KcgHelper getInstance(Context context, String startParams){
        // Fixes startAfterUpgrade to false and autoStartUpgrade to true for every instance built
        // through the public API.
        return getInstance(context, startParams, false, true);
    }

    /**
     *  获取 KcgHelper 实例， 当已经初始化过时调用有效， 若先前未初始化，返回 null
     * @return KcgHelper 实例
     */
    public static KcgHelper getInstance(){
        // Returns null before the first two-argument call and again after exitInstance.
        return sSingleton;
    }

    /**
     * 释放 KcgHelper 实例
     * @return true
     */
    public static boolean exitInstance(){
        // Only the connectivity receiver is released here; the internal receiver and the service
        // binding are released by ServiceHelper.stopService.
        final KcgHelper helper = sSingleton;
        if (helper != null && helper.mNetworkBroadcastReceive != null) {
            try {
                helper.mContext.unregisterReceiver(helper.mNetworkBroadcastReceive);
            } catch (Exception e) {
                KcgLogger.error(LOG_TAG, "exitInstance. " + e.toString());
            }
            helper.mNetworkBroadcastReceive = null;
        }
        sSingleton = null;
        return true;
    }

    /**
     * Every start result goes through here. Codes set in this class: 1 when a pull or upgrade
     * begins, -1 without a config version, -2 when ensureLibrary fails, -5 when the bind fails, -6
     * for a null binder, otherwise the broadcast code. Without a listener it only logs.
     */
    private void callbackKcgStartComplete(int state){
        KcgLogger.info(LOG_TAG, "service start complete callback to user(%s), code(%s), time used(%s)",
                mOnStartStatusChangeListener != null ? "true" : "false",
                state, StringUtils.formatTime(System.nanoTime() - mStartTime));
        if ( null != mOnStartStatusChangeListener ){
            mOnStartStatusChangeListener.onServiceStart(state);
        }
    }

    private DownloadEngine mDownloadEngine;
    private boolean mManuallyStartUpgradeTag;
    private boolean mNeedPullLibrary;
    private boolean mNeedStartPull;
    private NetworkBroadcastReceive mNetworkBroadcastReceive;
    private KcgServiceUpgradeEventListener mOnLibraryUpgradeListener;

    /**
     * Returns true when a pull is needed, whether it starts now or waits for network; the caller
     * then reports 1 and waits for the completion listener. Returns false, with nothing created,
     * when no pull is needed.
     */
    private boolean pullLibrary() {
        boolean pulling = false;
        mNeedStartPull = false;
        if ( mNeedPullLibrary){

            mLibraryState = LIBRARY_STATE_PULL;

            mDownloadEngine = new DownloadEngine(mContext, mAppId, mAppChannel, false);
            mDownloadEngine.setPullCompleteListener(new DownloadEngine.PullCompleteListener() {

                @Override
                public void onPullComplete(boolean success) {
                    // Records whether the library still needs pulling after this attempt.
                    mNeedPullLibrary = !success;
                    // A finished pull goes straight to the upgrade check; if an upgrade starts,
                    // its own listener finishes the start, otherwise the engine is stopped and the
                    // library ensured here.
                    if ( !upgradeLibrary() ) {
                        stopDownloadEngine();
                        // A false result reports -2 and leaves the state at PULL, so a later
                        // startService only logs until stopService resets it.
                        final boolean result = LibraryFileHelper.ensureLibrary(mContext, "kcg", mRemoteVersion);
                        if (!result) {
                            callbackKcgStartComplete(-2);
                        } else {
                            mLibraryState = LIBRARY_STATE_READY;
                            startKcg();
                        }
                    }
                }
            });

            NetworkUtils2.init(mContext);
            // With no network the engine and its listener are kept and mNeedStartPull is set;
            // doNetworkChange starts the pull when connectivity returns. True is still returned so
            // startService waits.
            if (!NetworkUtils2.isNetworkAvailable()){
                KcgLogger.info(LOG_TAG, "pullLibrary. no network, pull the library after waiting for networking.");
                mNeedStartPull = true;
                pulling = true;
            }
            else {
                pulling = true;
                // The serial number is read from kcg.xml at each start of a pull.
                mDownloadEngine.startPull(mNativeVersion, mNativeLibMd5,
                        XmlFileUtils.readXmlValue(mContext, KCG_XML_NAME, KCG_XML_SNUMBER_TAG));
            }
        }
        return pulling;
    }

    /**
     * Runs only when mStartAfterUpgrade is set and the network is up; it reuses the engine left by
     * a pull or creates one. Returns true only when hasUpgrade reports an upgrade, which then owns
     * the rest of the start.
     */
    private boolean upgradeLibrary() {
        boolean upgrading = false;
        if (mStartAfterUpgrade) {
            NetworkUtils2.init(mContext);
            if (NetworkUtils2.isNetworkAvailable()) {
                if (mDownloadEngine == null) {
                    mDownloadEngine = new DownloadEngine(mContext, mAppId, mAppChannel, false);
                }
                if (mDownloadEngine.hasUpgrade()) {
                    upgrading = true;
                    mLibraryState = LIBRARY_STATE_UPGRADE;

                    mDownloadEngine.setUpgradeCompleteListener(new DownloadEngine.UpgradeCompleteListener() {

                        @Override
                        public void onUpgradeComplete(boolean success) {
                            // Runs whether or not the upgrade succeeded; the engine is torn down
                            // and the start continues if ensureLibrary passes, else -2 is
                            // reported.
                            stopDownloadEngine();
                            final boolean result = LibraryFileHelper.ensureLibrary(mContext, "kcg", mRemoteVersion);
                            if (!result) {
                                callbackKcgStartComplete(-2);
                            } else {
                                mLibraryState = LIBRARY_STATE_READY;
                                startKcg();
                            }
                        }
                    });
                    mDownloadEngine.startUpgrade(0);
                }
            }
        }
        return upgrading;
    }

    /**
     * Listeners are detached before cancelling, so the completion handlers above, which go on to
     * startKcg, are no longer registered with the engine.
     */
    private void stopDownloadEngine() {
        if (mDownloadEngine != null) {
            mDownloadEngine.setPullCompleteListener((DownloadEngine.PullCompleteListener) null);
            mDownloadEngine.cancelPull();

            mDownloadEngine.setUpgradeCompleteListener((DownloadEngine.UpgradeCompleteListener) null);
            mDownloadEngine.cancelUpgrade();

            mDownloadEngine.destroy();
            // Cleared so the next pull or upgrade creates a fresh engine and doNetworkChange skips
            // the deferred pull.
            mDownloadEngine = null;
        }
    }



    /**
     * Either re-reports an existing start or sends a new bind request. The real completion comes
     * later from KcgServiceConnection and InternalBroadcastReceiver.
     */
    private void startKcg(){
        if ( mBoundService ){
            KcgLogger.info(LOG_TAG, "service has been binded successfuly ignore...");
            // When already bound, a status goes out only if both handshake halves have arrived, -6
            // when the binder is null; while either is pending nothing is reported here and the
            // pending callback reports.
            if ( mReceivedBroadcast && mConnectedService) {
                callbackKcgStartComplete(null == mKcgBinder ? -6 : mKcgStartStatusCode);
            }
        }
        else {
            try {
                // Registered once and kept until stopService unregisters it and clears the field.
                if ( null == mInternalBroadcastReceiver ) {
                    mInternalBroadcastReceiver = new InternalBroadcastReceiver();

                    IntentFilter filter = new IntentFilter(InternalBroadcastReceiver.ACTION_KCG_START_COMPLETE);
                    filter.addAction(InternalBroadcastReceiver.ACTION_UPGRADE_START);
                    filter.addAction(InternalBroadcastReceiver.ACTION_UPGRADE_END);
                    filter.addAction(InternalBroadcastReceiver.ACTION_KCG_EVENT_FROM_KERNEL);
                    // API 33 added the RECEIVER_NOT_EXPORTED flag, which keeps other apps from
                    // delivering these actions; onReceive also checks the broadcast_flag extra.
                    if (android.os.Build.VERSION.SDK_INT >= 33) {
                        mContext.registerReceiver(mInternalBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        mContext.registerReceiver(mInternalBroadcastReceiver, filter);
                    }
                }

                // These extras carry the start options and, below, the notification settings to
                // KcgService.
                Intent intent = new Intent(mContext, KcgService.class);
                intent.putExtra("start_params", mStartParams);
                intent.putExtra("auto_start_upgrade", mAutoStartUpgrade);
                intent.putExtra("start_after_upgrade", mStartAfterUpgrade);

                if ( null != mClass ) {
                    intent.putExtra("activity_class", mClass);
                    intent.putExtra("notifacion_icon", mIcon);
                    intent.putExtra("notifacion_contentTitle", mContentTitle);
                    intent.putExtra("notifacion_contentText", mContentText);
                }

                if ( null == mKcgServiceConnection ) {
                    mKcgServiceConnection = new KcgServiceConnection();
                }

                // BIND_AUTO_CREATE creates the service if it is not running. A true result only
                // means the request was accepted; the binder arrives later in onServiceConnected.
                mBoundService = mContext.bindService(intent, mKcgServiceConnection, Context.BIND_AUTO_CREATE);
                KcgLogger.info(LOG_TAG, "send bind request %s...", mBoundService ? "successful" : "failed"  );
            } catch (Exception err) {
                KcgLogger.error(LOG_TAG, "try to send bind request error\uff1a " + err.toString()  );
            }

            // Covers both a false return and an exception, since mBoundService stays false in
            // either case.
            if ( !mBoundService ) {
                callbackKcgStartComplete(-5);
            }
        }
    }

    private boolean mOpenedServerSide;

    /**
     * Starts CloudService once per connection cycle. Context.startService returns null when the
     * service component cannot be found, which leaves the flag false so a later connection tries
     * again.
     */
    private void openServer() {
        if (mOpenedServerSide) {
            KcgLogger.info(LOG_TAG, "openServer. the CloudService has been started, ignore.");
            return;
        }

        try {
            Intent intent = new Intent(mContext, CloudService.class);
            intent.setAction("com.ksyun.pp.service.IP2PBinder");
            ComponentName componentName = mContext.startService(intent);
            if (componentName == null) {
                KcgLogger.error(LOG_TAG, "openServer. start CloudService failed, CloudService not register.");
                mOpenedServerSide = false;
            } else {
                KcgLogger.info(LOG_TAG, "openServer. start CloudService successfully.");
                mOpenedServerSide = true;
            }
        } catch (Exception e) {
            KcgLogger.error(LOG_TAG, "openServer. " + e.toString());
        }
    }

    private void stopServer() {
        if (!mOpenedServerSide) {
            KcgLogger.info(LOG_TAG, "stopServer. CloudService not start, do not need to stop.");
            return;
        }

        // Cleared before stopping, so the flag is false even if stopService throws.
        mOpenedServerSide = false;
        try {
            Intent intent = new Intent(mContext, CloudService.class);
            intent.setAction("com.ksyun.pp.service.IP2PBinder");
            boolean retult = mContext.stopService(intent);
            KcgLogger.info(LOG_TAG, "stopServer. stop CloudService %s.", retult ? "successfully" : "failed");
        } catch (Exception e) {
            KcgLogger.error(LOG_TAG, "stopServer. " + e.toString());
        }
    }


    /**
     * Clears the handshake flags and the binder; the status code, listeners and library state are
     * kept. With mBoundService false the next startKcg binds anew.
     */
    private void reset() {
        mReceivedBroadcast = mConnectedService = mBoundService = false;
        mKcgBinder = null;
    }

    /**
     * Starts a pull that pullLibrary deferred for lack of network, and passes the current operator
     * and network type to a connected service.
     */
    private void doNetworkChange(){
        NetworkUtils2.init(mContext);
        // The flag is cleared before starting so repeated connectivity broadcasts start the pull
        // once.
        if (mNeedStartPull && null != mDownloadEngine && NetworkUtils2.isNetworkAvailable()){
            mNeedStartPull = false;
            mDownloadEngine.startPull(mNativeVersion, mNativeLibMd5,
                    XmlFileUtils.readXmlValue(mContext, KCG_XML_NAME, KCG_XML_SNUMBER_TAG));
        }

        if ( mConnectedService && mKcgBinder != null ) {
            try {
                mKcgBinder.setNetworkInfo(NetworkUtils2.getOperator(), NetworkUtils2.getNetworkType());
            } catch (Exception e) {
                KcgLogger.error(LOG_TAG, "doNetworkChange. " + e.toString());
            }
        }
    }
    /**
     * Called by both handshake halves; only the second call passes the check and reports. It also
     * replays an upgrade that UpgradeHelper.startUpgrade requested before the service was ready,
     * and does so again after each later completion while that flag stays set.
     */
    private void doKcgStartComplete() {
        if (mReceivedBroadcast && mConnectedService) {
            KcgLogger.info(LOG_TAG, "doKcgStartComplete....");
            callbackKcgStartComplete(mKcgStartStatusCode);

            if (mManuallyStartUpgradeTag) {
                KcgLogger.info(LOG_TAG, "doKcgStartComplete. manually start the upgrade.");
                try {
                    mKcgBinder.startUpgrade();
                } catch (Exception e) {
                    KcgLogger.error(LOG_TAG, "doKcgStartComplete. " + e.toString());
                }
            }
        }
    }

    /**
     * Fire-and-forget GET to the local service; the response is dropped. Empty URLs are ignored,
     * so the "" that UrlHelper returns when not ready is a no-op.
     */
    private void httpRequest(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 主线程中不能发起网络请求，改在新线程中执行
        if (Looper.myLooper() == null || Looper.myLooper() != Looper.getMainLooper()){
            NetworkUtils2.get(url, false, 5, 5, 10);
        }
        else {
            // Android throws NetworkOnMainThreadException for network I/O on the main thread, so
            // main-thread calls get a new thread per request.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NetworkUtils2.get(url, false, 5, 5, 10);
                }
            }).start();
        }
    }


    private class NetworkBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Responds only to connectivity changes, the one action it was registered for in init.
            if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                doNetworkChange();
            }
        }
    }

    private class KcgServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service){
            // Both flags are set before the binder check, so even a null binder marks the
            // connection; that case reports -6 and never calls doKcgStartComplete.
            mBoundService = mConnectedService = true;
            mKcgBinder = KcgServiceBinder.KcgServiceBinderStub.asInterface(service);

            if ( null == mKcgBinder ) {
                KcgLogger.info(LOG_TAG, "service bind failed!!");
                callbackKcgStartComplete(-6);
            }
            else {
                KcgLogger.info(LOG_TAG, "receive bind response success!!");
                try {
                    // Network info goes to the service at once; later changes arrive through
                    // doNetworkChange. A failure is logged and the start goes on.
                    mKcgBinder.setNetworkInfo(NetworkUtils2.getOperator(), NetworkUtils2.getNetworkType());
                }
                catch (Exception e){
                    KcgLogger.error(LOG_TAG, "receive bind response error: " + e.toString());
                }

                if (mAsServerSide) {
                    openServer();
                }

                // Completes the start if the broadcast came first; otherwise the broadcast handler
                // completes it.
                doKcgStartComplete();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            KcgLogger.info(LOG_TAG, "service has disconnected... internal server error...");

            // Timing restarts here, so the next start's logs measure from the disconnect.
            mStartTime = System.nanoTime();
            // After reset, startService in the READY state binds again through startKcg.
            reset();
            if ( null != mOnStartStatusChangeListener ) {
                mOnStartStatusChangeListener.onServiceStop();
            }
        }
    }

    /**
     * 资源控制操作， 如添加任务、删除任务、移除任务、暂停任务、继续任务
     */
    public class DownloadTaskController {

        /**
         * 获取应用层添加任务的Url
         * @param expand 扩展字段
         * @param taskId 任务标识
         * @param localPath 播放缓存文件完整路径或目录
         * @param userSetting 下载参数
         * @return 添加任务的本地地址，调用addTask(addUrl)即可发起添加
         */
        public String getAddTaskUrl (String taskId, String expand, String localPath, String userSetting) {
            // Each URL is built from the current service port, which is 0 while no binder is
            // connected. DownloadUrl takes port, extension, task id, local path and user setting
            // in that order.
            return new DownloadUrl(getService().getServicePort(), expand, taskId, localPath, userSetting).addUrl();
        }

        /**
         * 获取应用层删除任务的Url
         * @param taskId 任务标识
         * @param localPath 播放缓存文件完整路径
         * @return 删除任务的本地Url地址，调用deleteTask(deleteUrl)即可发起删除操作
         */
        public String getDeleteTaskUrl (String taskId, String localPath) {
            // Delete, remove and pause put localPath in the last DownloadUrl slot with empty
            // strings elsewhere; resume also passes userSetting in the second slot.
            return new DownloadUrl(getService().getServicePort(), "", taskId, "", localPath).deleteAllUrl();
        }

        /**
         * 获取应用层移除任务的Url
         * @param taskId 任务标识
         * @param localPath 播放缓存文件完整路径
         * @return 移除任务的本地Url地址，调用removeTask(removeUrl)即可发起移除操作
         */
        public String getRemoveTaskUrl (String taskId, String localPath) {
            return new DownloadUrl(getService().getServicePort(), "", taskId, "", localPath).removeUrl();
        }

        /**
         * 获取应用层暂停任务的Url
         * @param taskId 任务标识
         * @param localPath 已有播放/缓存文件完整路径
         * @return 暂停任务的本地Url地址，调用pauseTask(pauseUrl)即可发起暂停操作
         */
        public String getPauseTaskUrl(String taskId, String localPath) {
            return new DownloadUrl(getService().getServicePort(), "", taskId, "", localPath).pauseUrl();
        }

        /**
         * 获取应用层继续任务的Url
         * @param taskId 任务标识
         * @param userSetting 需配置的下载参数
         * @param localPath 已有播放/缓存文件完整路径
         * @return 继续任务的本地Url地址，调用resumeTask(resumeUrl)即可发起继续操作
         */
        public String getResumeTaskUrl(String taskId, String userSetting, String localPath) {
            return new DownloadUrl(getService().getServicePort(), userSetting, taskId, "", localPath).resumeUrl();
        }

        /**
         * 查询任务当前的下载/保存状态
         * @param taskId 任务标识
         * @return 返回到当前状态的Url，对该Url发起查询请求获取该任务的当前状态
         */
        public String getSelectTaskUrl(String taskId) {
            // Only the task id is set; the caller sends a GET to this URL itself to read the
            // state.
            return new DownloadUrl(getService().getServicePort(), "", taskId, "", "").stateSelectUrl();
        }

        /**
         * 对应用层添加任务的操作，调用该函数发起请求
         * @param addUrl 添加任务的地址；使用getAddTaskUrl方法获取本地Url
         */
        public void addTask(String addUrl) {
            // Each task action only fires the URL through httpRequest; success or failure is not
            // reported back.
            httpRequest(addUrl);
        }

        /**
         * 对应用层删除任务的操作，调用该函数发起请求
         * @param deleteUrl 删除任务的地址，使用getDeleteTaskUrl方法获取本地Url
         */
        public void deleteTask(String deleteUrl) {
            httpRequest(deleteUrl);
        }


        /**
         * 对应用层移除任务的操作，调用该函数发起请求
         * @param removeUrl 移除任务的地址，使用getRemoveTaskUrl方法获取本地Url
         */
        public void removeTask(String removeUrl) {
            httpRequest(removeUrl);
        }

        /**
         * 对应用层暂停任务操作，调用该函数发起请求
         * @param pauseUrl 暂停任务的地址，使用getPauseTaskUrl方法获取本地Url
         */
        public  void pauseTask(String pauseUrl) {
            httpRequest(pauseUrl);
        }

        /**
         * 对应用层继续任务操作，调用该函数发起请求
         * @param resumeUrl 继续任务的地址，使用getResumeTaskUrl方法获取本地Url
         */
        public  void resumeTask(String resumeUrl) {
            httpRequest(resumeUrl);
        }

    }




    /**
     * 播放控制，对频道发起控制操作
     */
    public class PlayController {


        /**
         * 对已有频道发起停止操作
         * @param stopUrl 使用getStopUrl方法获取的本地Url
         */
        public void stopPlay (final String stopUrl) {
            httpRequest(stopUrl);
        }

        /**
         * 对已有频道发起暂停操作
         * @param pauseUrl 使用getPauseUrl方法获取的本地Url
         */
        public void pausePlay(final String pauseUrl) {
            httpRequest(pauseUrl);
        }

        /**
         * 对已有频道发起继续操作
         * @param resumeUrl 使用getResumeUrl方法获取的本地Url
         */
        public void resumePlay(final String resumeUrl) {
            httpRequest(resumeUrl);
        }

        /**
         * 外部设置更改seek开始的位置
         * @param channelUrl 频道的标识地址
         * @param stime 更改后的seek开始时间
         */
        public void setChannelSeekPosition(final String channelUrl, final double stime){
            // Calls the binder directly instead of going through a local URL; with no binder the
            // call is skipped silently.
            final String url = channelUrl;
            if (TextUtils.isEmpty(url)) {
                return;
            }
            try {
                if (mKcgBinder != null){
                    mKcgBinder.setSeekPosition(url, stime);
                }
            }
            catch (Exception e) {
                KcgLogger.error(LOG_TAG, "setChannelSeekPosition. " + e.toString());
            }
        }
    }

    /**
     * 获取频道的各种操作Url
     */
    public class UrlHelper {
        private boolean check(String channelUrl) {
            // "Ready" means a non-empty URL and both handshake halves complete; every URL builder
            // below uses it.
            return null != channelUrl  && !TextUtils.isEmpty(channelUrl) && mReceivedBroadcast && mConnectedService;
        }

        /**
         * Routes the event to the channel listener first and to the service listener only when no
         * channel listener is set; with neither set it is dropped. InternalBroadcastReceiver uses
         * the same order.
         */
        private void authUrlEvent(String channelUrl) {
            KcgServiceEvent event = new KcgServiceEvent();
            event.setKcgUrl(channelUrl);
            event.setEventCode(110001);
            event.setEventDesc("");
            if ( null != mChannelEventListener ) {
                mChannelEventListener.onChannelEvent(event);
            }
            else if (null != mOnStartStatusChangeListener) {
                mOnStartStatusChangeListener.onServiceEvent(event);
            }
        }

        /**
         * 对直播频道添加一个kcgt时间戳参数
         * @param channelUrl 频道地址
         * @return 添加参数后的频道地址
         */
        public String getKcgUrl(String channelUrl){
            String url = channelUrl;

            if ( check(url) ){
                if (! url.contains("?")){
                    url += "?";
                }
                else {
                    url += "&";
                }
                url += "kcgt=" + System.currentTimeMillis() / 1000;
            }
            return url;
        }

        /**
         * 通过用户的频道地址返回本地开始播放的Url
         * @param channelUrl  频道地址
         * @return 返回频道地址
         */
        public String getPlayUrl(String channelUrl){
            // When not ready the original channel URL is returned so the caller can play the
            // source directly; when ready the result is a local URL on the service port.
            return !check(channelUrl) ?
                    channelUrl : new PlayUrl(getService().getServicePort(), channelUrl, "", "").buildPlayUrl();
        }

        /**
         * 通过用户的频道地址返回本地开始播放的Url后添加后缀
         * @param channelUrl 频道地址
         * @param userSetting 需添加的后缀参数
         * @return 返回频道地址
         */
        public String getPlayUrl(String channelUrl, final String userSetting) {
            return !check(channelUrl) ?
                    channelUrl : new PlayUrl(getService().getServicePort(), channelUrl, "", userSetting).buildPlayUrl();
        }


        /**
         * 停止播放的本地Url接口
         * @param channelUrl 频道地址
         * @return 对该返回的地址发起stop请求
         */
        public String getStopUrl(String channelUrl){
            // Stop, pause and resume return "" when not ready, and PlayController treats "" as a
            // no-op.
            return !check(channelUrl) ?
                    "" : new PlayUrl(getService().getServicePort(), channelUrl, "", "").buildStopUrl();
        }

        /**
         * 暂停播放的本地Url接口
         * @param channelUrl 频道地址
         * @return 对该返回的地址发起暂停请求
         */
        public String getPauseUrl(String channelUrl) {
            return !check(channelUrl) ?
                    "" : new PlayUrl(getService().getServicePort(), channelUrl, "", "").buildPauseUrl();
        }

        /**
         * 继续播放的本地Url接口
         * @param channelUrl 频道地址
         * @return 对该返回的地址发起继续请求
         */
        public String getResumeUrl(String channelUrl) {
            return !check(channelUrl) ?
                    "" : new PlayUrl(getService().getServicePort(), channelUrl, "", "").buildResumeUrl();
        }


        /**
         * 对已开播的频道更改地址
         * @param channelUrl 频道地址
         * @param newChannelUrl 新的地址
         */
        public void setChannelNewUrl(String channelUrl, SecurityUrl newChannelUrl){
            // Requires the service to be ready and a new URL; newChannelUrl is sent to the binder
            // as its toString form.
            if ( !check(channelUrl) || null == newChannelUrl  ){
                return;
            }

            if ( null != mKcgBinder ) {
                try {
                    mKcgBinder.setNewUrl(channelUrl, newChannelUrl.toString());
                } catch (Exception e) {
                    KcgLogger.error(LOG_TAG, "setChannelNewUrl. " + e.toString());
                }
            }
        }

        /**
         * 获取频道播放状态查询的本地Url
         * @param channelUrl 频道地址
         * @return 状态查询Url，检查不通过时为空串
         */
        private String getStatePlayUrl(String channelUrl){
            // Asks for a simple state result via the fixed query
            // "kcg=1&simple=1&maxDuration=1000".
            return !check(channelUrl) ? "" :
                    new PlayUrl(getService().getServicePort(), channelUrl, "",
                            "kcg=1&simple=1&maxDuration=1000").buildStateUrl();
        }

        private String getDownloadSpeedUrl(String channelUrl){
            // NO_WRAP keeps the Base64 text on one line so it fits in the query; getBytes uses the
            // platform default charset.
            return !check(channelUrl) ? "" :
                    "http://127.0.0.1:" + getService().getServicePort() + "/state/play?enc=base64&url="
                            + Base64.encodeToString(channelUrl.getBytes(), Base64.NO_WRAP);
        }

        /**
         * Compresses data with gzip and asks the binder for a cache URL. It falls back to oldUrl
         * when not ready, when the binder is missing or throws, or when the result is empty.
         */
        private String getCacheUrlWithData(String data, String newRecommandPeerId, String oldUrl, String urlPrefix){
            String url = oldUrl;
            if ( check(oldUrl) ){
                String retUrl = null;
                try {
                    long start = System.currentTimeMillis();
                    String zipData = GzipUtils.compress(data);
                    KcgLogger.info(LOG_TAG, "getCacheUrlWithData. compress data spend time(%s ms)",
                            (System.currentTimeMillis() - start));
                    if (mKcgBinder != null) {
                        retUrl = mKcgBinder.buildCacheUrl(zipData, newRecommandPeerId, oldUrl, urlPrefix);
                    }
                } catch (Exception err) {
                    KcgLogger.error(LOG_TAG, "getCacheUrlWithData. " + err.toString());
                }
                if ( !TextUtils.isEmpty(retUrl) ){
                    url = retUrl;
                }
            }
            return url;
        }

        private String getPlayUrlSync(String channelUrl){
            return check(channelUrl)
                    ? getPlayUrlSync(channelUrl, "")
                    : "{\"playUrl\":\"\",\"errCode\":-1,\"startTime\":-1}";
        }

        /**
         * Unlike httpRequest, this makes a blocking request on the caller's thread and waits for
         * the answer. Example result: {"playUrl":"<local url>","errCode":-2,"startTime":-1} when
         * the request returns nothing.
         */
        private String getPlayUrlSync(String channelUrl, String userSetting){
            if ( check(channelUrl) ){
                StringBuilder sBuilder = new StringBuilder("{\"playUrl\":\"");
                String playUrl = getPlayUrl(channelUrl, userSetting);
                sBuilder
                        .append(playUrl)
                        .append("\",\"errCode\":");

                int errCode = -2;
                long startTime = -1;
                // The flag is appended with "&", so it joins the query that PlayUrl built.
                String _playUrl = playUrl + "&overLoadProtect=1";
                String result = NetworkUtils2.get(_playUrl);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        // getInt and getLong throw on missing fields; if errCode parses but
                        // startTime does not, errCode keeps its value and startTime stays -1.
                        errCode = jsonObject.getInt("errCode");
                        startTime = jsonObject.getLong("startTime");
                    } catch (JSONException e) {
                        KcgLogger.error(LOG_TAG, "getPlayUrlSync. " + e.toString());
                    }
                }
                sBuilder.append(errCode).append(",\"startTime\":").append(startTime).append("}");

                return sBuilder.toString();
            }
            else {
                // errCode -1 marks "not ready", kept apart from the -2 for a failed or empty
                // response.
                return "{\"playUrl\":\"\",\"errCode\":-1,\"startTime\":-1}";
            }
        }

    }

    /**
     * 获取kcg资源状态信息的辅助类
     */
    public class StateHelper {

        /**
         * 获取该频道的接收速度
         * @param channelUrl 频道的下载标识地址Url
         * @return 当kcg无法获取到该频道地址下载速度信息时返回－1
         */
        public long getStateLastReceiveSpeed (String channelUrl) {
            // Each state getter returns -1 when the URL is empty, the binder is null or the remote
            // call throws; unlike UrlHelper it does not need the start broadcast.
            long speed = -1;
            if ( !TextUtils.isEmpty(channelUrl) ){
                try {
                    if (null != mKcgBinder) {
                        speed = mKcgBinder.getLastReceiveSpeed(channelUrl);
                    }
                }
                catch (Exception e){
                    KcgLogger.error(LOG_TAG, "getStateLastReceiveSpeed. " + e.toString());
                }
            }
            return speed;
        }

        /**
         * 获取统计信息
         * @param playUrl 播放地址
         * @return 统计信息字符串，无法获取时为"{}"
         */
        public String getStatString(String playUrl) {
            // Falls back to "{}" in the same cases where the other getters return -1.
            String statString = "{}";
            if ( TextUtils.isEmpty(playUrl)) {
                return statString;
            }
            try {
                if (null != mKcgBinder) {
                    statString = mKcgBinder.getStatString(playUrl);
                }
            }
            catch (Exception e) {
                KcgLogger.error(LOG_TAG, "getStateLastReceiveSpeed. " + e.toString());
            }
            return statString;
        }

        /**
         * 获取该频道的紧急接收速度
         * @param channelUrl 频道的下载标识地址url
         * @return 当kcg无法获取到该频道地址下载速度信息时返回－1
         */
        public long getStateUrgentReceiveSpeed(String channelUrl){
            long speed = -1;
            if ( !TextUtils.isEmpty(channelUrl) ){
                try {
                    if (null != mKcgBinder) {
                        speed = mKcgBinder.getUrgentReceiveSpeed(channelUrl);
                    }
                }
                catch (Exception e){
                    KcgLogger.error(LOG_TAG, "getStateUrgentReceiveSpeed. " + e.toString());
                }
            }
            return speed;
        }

        /**
         * 获取频道安全地址的总时长
         * @param channelUrl 频道的下载标识地址Url
         * @return 该频道的总时长，无法获取时返回-1
         */
        public long getStateTotalDuration(String channelUrl) {
            long totalDuration = -1;
            if ( !TextUtils.isEmpty(channelUrl) ){
                try {
                    if (null != mKcgBinder) {
                        totalDuration = mKcgBinder.getTotalDuration(channelUrl);
                    }
                }
                catch (Exception e){
                    KcgLogger.error(LOG_TAG, "getStateTotalDuration. " + e.toString());
                }
            }
            return totalDuration;
        }

        /**
         * 获取频道安全地址的已下载视频播放时长
         * @param channelUrl 频道的下载标识地址url
         * @return 已下载数据可播放的视频时长，无法获取时返回-1
         */
        public long getStateDownloadedDuration(String channelUrl) {
            long downloadedDuration = -1;
            if ( !TextUtils.isEmpty(channelUrl) ){
                try {
                    if (null != mKcgBinder) {
                        downloadedDuration = mKcgBinder.getDownloadedDuration(channelUrl);
                    }
                }
                catch (Exception e){
                    KcgLogger.error(LOG_TAG, "getStateDownloadedDuration. " + e.toString());
                }
            }
            return downloadedDuration;
        }

        /**
         * 获取频道地址的已下载文件百分比
         * @param channelUrl  频道的下载标识地址Url
         * @return 返回已下载占整个文件的百分比，当kcg无法获取下载信息时，则返回-1
         */
        private double getStateDownloadedPercent(String channelUrl) {
            // Same -1 fallback, as a double.
            double percent = -1.0;
            if ( !TextUtils.isEmpty(channelUrl) ){
                try {
                    if (null != mKcgBinder) {
                        percent = mKcgBinder.getDownloadedPercent(channelUrl);
                    }
                }
                catch (Exception e){
                    KcgLogger.error(LOG_TAG, "getStateDownloadedPercent. " + e.toString());
                }
            }
            return percent;
        }

        /**
         * Reads state.resource.download_rate from the local state endpoint. It falls back to 0
         * rather than -1 when the URL is empty, the response is empty or any JSON step fails.
         */
        private long getDownloadSpeed(String channelUrl){
            long download_rate = 0;
            if (!TextUtils.isEmpty(channelUrl)) {
                String request = getUrlHelper().getDownloadSpeedUrl(channelUrl);
                String result = NetworkUtils2.get(request, true, 5, 5, 10);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        jsonObject = jsonObject.getJSONObject("state");
                        jsonObject = jsonObject.getJSONObject("resource");
                        download_rate = jsonObject.getLong("download_rate");
                    } catch (Exception e) {
                        KcgLogger.error(LOG_TAG, "getDownloadSpeed. " + e.toString());
                    }
                }
            }
            return download_rate;
        }
    }

    /**
     * 用于执行库升级和获取升级进度的辅助类
     */
    public class UpgradeHelper {

        /**
         * 发起库的升级，服务未就绪时待服务启动完成后再发起
         */
        public void startUpgrade() {
            // The guard matters only when mStartAfterUpgrade is set; otherwise every call marks
            // the request and, if ready, calls the binder again.
            if ( mStartAfterUpgrade && mManuallyStartUpgradeTag) {
                return;
            }

            mManuallyStartUpgradeTag = true;

            // When the service is not yet ready, the flag alone carries the request and
            // doKcgStartComplete issues it once the start completes.
            if ( mReceivedBroadcast && mConnectedService) {
                KcgLogger.info(LOG_TAG, "startUpgrade. manually start the upgrade.");
                try {
                    mKcgBinder.startUpgrade();
                } catch (Exception e) {
                    KcgLogger.error(LOG_TAG, "startUpgrade. " + e.toString());
                }
            }
            else {
                KcgLogger.info(LOG_TAG, "startUpgrade. after start the upgrade onServiceConnected callback.");
            }
        }

        /**
         * 获取升级进度
         * @return 升级百分比，无法获取时为0
         */
        public int getUpgradePercent() {
            // Returns 0 when there is no binder or the call throws, so 0 does not tell "not
            // started" from "unavailable".
            try {
                if ( null != mKcgBinder ) {
                    return mKcgBinder.getUpgradeProgress();
                }
            }
            catch (Exception e){
                KcgLogger.error(LOG_TAG, "getUpgradePercent. " + e.toString());
            }
            return 0;
        }
    }

    /**
     * 用于管理 KcgService 服务的辅助类
     */
    public class ServiceHelper {

        /**
         * 调用该函数来启动kcgservice，不作为服务端
         */
        public void startService() {
            // Starts as a client only, without CloudService.
            startService( false);
        }

        /**
         * 调用该函数来启动kcgservice，需要时先下载或升级库文件
         * @param asServerSide 是否为服务端，若希望作为服务端工作则为true, 否则为false
         */
        public void startService( boolean asServerSide) {

            KcgLogger.info(LOG_TAG, "start service, as server(%s), upgrade first(%s)",
                    asServerSide ? "true" : "false", mStartAfterUpgrade ? "true" : "false");
            // Timing for this start begins here and ends in callbackKcgStartComplete.
            mStartTime = System.nanoTime();

            // With no version in kcg.xml the start fails with -1 before any state changes, so a
            // later call may try again.
            if (StringUtils.isEmpty(mNativeVersion)) {
                KcgLogger.error(LOG_TAG, "start. config file not found.");
                callbackKcgStartComplete(-1);
                return;
            }

            // Repeat starts go by library state; asServerSide is ignored on these calls.
            if (mAlreadyStarted) {
                KcgLogger.info(LOG_TAG, "start. hava already started.");
                switch (mLibraryState) {
                    case LIBRARY_STATE_INIT:
                        // INIT here follows a stopService that broke off a pull or upgrade: pull
                        // again if it is still needed and no temp file exists, else bind straight
                        // away, leaving the state at INIT.
                        if (mNeedPullLibrary && !new File(LibraryFileHelper.getLibDir(mContext),
                                LibraryFileHelper.getTempFileName("kcg")).exists()) {
                            pullLibrary();
                        } else {
                            startKcg();
                        }
                        break;
                    // A pull or upgrade in progress ends in startKcg from its own listener, so
                    // nothing is done now.
                    case LIBRARY_STATE_PULL:
                        KcgLogger.info(LOG_TAG, "start. the library in the pull.");
                        break;
                    case LIBRARY_STATE_UPGRADE:
                        KcgLogger.info(LOG_TAG, "start. the library in the upgrade.");
                        break;
                    case LIBRARY_STATE_READY:
                        startKcg();
                        break;
                }
            } else {
                KcgLogger.info(LOG_TAG, "prepare to start service ...");
                mAlreadyStarted = true;
                mAsServerSide = asServerSide;

                // The || short-circuits: upgradeLibrary runs only when no pull is needed, and a
                // pull checks for an upgrade itself when it completes.
                if (pullLibrary() || upgradeLibrary()) {
                    KcgLogger.info(LOG_TAG, "need download(%s) or update lib(%s), callback to user first..",
                            mNeedPullLibrary ? "true" : "false", mStartAfterUpgrade ? "true" : "false");
                    // Code 1 tells the listener that library work is under way; the final code
                    // comes later through the same callback.
                    callbackKcgStartComplete(1);
                } else {
                    mLibraryState = LIBRARY_STATE_READY;
                    startKcg();
                }
            }
        }


        /**
         * 停止服务
         */
        public void stopService() {
            KcgLogger.info(LOG_TAG, "stop service(%s)....", mBoundService);

            // Interrupted library work returns to INIT so the next startService tries it again;
            // READY is kept.
            if (mLibraryState == LIBRARY_STATE_PULL || mLibraryState == LIBRARY_STATE_UPGRADE) {
                mLibraryState = LIBRARY_STATE_INIT;
            }

            stopDownloadEngine();

            // Both releases share one try: if unregisterReceiver throws, unbindService is skipped
            // and the connection field kept.
            try{
                if ( null != mInternalBroadcastReceiver ) {
                    mContext.unregisterReceiver(mInternalBroadcastReceiver);
                    mInternalBroadcastReceiver = null;
                }
                if ( null != mKcgServiceConnection ) {
                    mContext.unbindService(mKcgServiceConnection);
                    mKcgServiceConnection = null;
                }
            }
            catch (Exception e) {
                KcgLogger.error(LOG_TAG, "stop. " + e.toString());
            }

            // Clears the flags without waiting for onServiceDisconnected, which Android does not
            // call for a client's own unbind.
            reset();

            if (mAsServerSide) {
                stopServer();
            }
        }

        /**
         * 检测服务是否已就绪
         * @return 服务就绪时为true，否则为false
         */
        public boolean isServiceReady() {
            // False both when the service reports not ready and when there is no binder or the
            // call fails.
            try {
                if ( null != mKcgBinder ) {
                    return mKcgBinder.isReady();
                }
            } catch (Exception e) {
                KcgLogger.error(LOG_TAG, "isReady. " + e.toString());
            }
            return false;
        }


        /**
         * 获取当前版本号
         * @return 服务版本号，无法获取时为null
         */
        public String getServiceVersion() {
            try {
                if ( null != mKcgBinder ) {
                    return mKcgBinder.getVersion();
                }
            } catch (Exception e) {
                KcgLogger.error(LOG_TAG, "getServiceVersion. " + e.toString());
            }
            return null;
        }

        /**
         * 获取当前http服务的本地端口号
         * @return http服务的本地端口号，若值为0表示未有效获取
         */
        public long getServicePort(){
            // 0 means no binder or a failed call; URLs built meanwhile carry port 0.
            try {
                if ( null != mKcgBinder ) {
                    return mKcgBinder.getPort();
                }
            } catch (Exception e) {
                KcgLogger.error(LOG_TAG, "getServicePort. " + e.toString());
            }
            return 0;
        }


        /**
         * 设置kcg服务状态回调
         * @param l kcg服务状态回调
         */
        public void setServiceEventListener(KcgServiceEventListener l){
            // Replaces any earlier listener; null turns status callbacks off.
            mOnStartStatusChangeListener = l;
        }

        /**
         * 设置通知栏提示框，需要变成后台服务时使用
         * @param c 启动一个activity，用于和通知栏关联
         * @param icon 通知栏提示框icon
         * @param contentTitle 通知栏提示主标题
         * @param contentText 通知栏提示副标题
         */
        public void setForeground(Class<? extends Activity> c, int icon, String contentTitle, String contentText){
            // These values reach KcgService only through the bind intent, so they take effect only
            // if set before startKcg binds.
            mClass = c;
            mIcon = icon;
            mContentTitle = contentTitle;
            mContentText = contentText;
        }

        private void setServiceUpgradeListener(KcgServiceUpgradeEventListener l){
            mOnLibraryUpgradeListener = l;
        }

        /**
         * 设置频道事件的回调
         * @param channelEventListener 频道事件的回调
         */
        public void setChannelEventListener(KcgChannelEventListener channelEventListener) {
            // A channel listener takes priority over the service listener for channel events.
            KcgHelper.this.mChannelEventListener = channelEventListener;
        }

    }

    /**
     * Receives the service's start, upgrade and kernel-event broadcasts; startKcg registers it and
     * stopService unregisters it.
     */
    public class InternalBroadcastReceiver extends BroadcastReceiver {

        /**
         * Action of the broadcast being handled, kept in a field across calls.
         */
        private String mAction;

        public final static String KEY_BROADCAST_FLAG = "broadcast_flag";

        public static final String ACTION_KCG_START_COMPLETE = "com.ksyun.pp.action.KCG_START_COMPLETE";
        public static final String KEY_KCG_START_STATUS_CODE = "kcg_start_status_code";
        public static final String ACTION_UPGRADE_START = "com.ksyun.pp.action.UPGRADE_START";
        public static final String ACTION_UPGRADE_END = "com.ksyun.pp.UPGRADE_END";
        public static final String KEY_UPGRADE_RESULT = "upgrade_result";


        public static final String ACTION_KCG_EVENT_FROM_KERNEL = "com.ksyun.pp.action.KCG_EVENT_FROM_KERNEL";
        public static final String KCG_EVENT_FROM_KERNEL = "kcg_event";


        @Override
        public void onReceive(Context context, Intent intent){

            try {
                if (intent == null) {
                    return;
                }

                // Broadcasts whose broadcast_flag extra differs from this app's package name, or
                // is missing, are ignored.
                if (!mContext.getPackageName().equals(intent.getStringExtra(KEY_BROADCAST_FLAG))) {
                    return;
                }


                mAction = intent.getAction();

                if (ACTION_KCG_START_COMPLETE.equals(mAction)) {
                    // A missing status extra reads as 0.
                    mKcgStartStatusCode = intent.getIntExtra(KEY_KCG_START_STATUS_CODE, 0);
                    KcgLogger.info(LOG_TAG, "receive broadcast type(%s), kcg start code(%s)",
                            mAction, mKcgStartStatusCode);

                    mReceivedBroadcast = true;
                    // With no binder yet, onServiceConnected completes the start once it arrives.
                    if (null != mKcgBinder) {
                        doKcgStartComplete();
                    }
                } else if (ACTION_UPGRADE_START.equals(mAction)) {
                    KcgLogger.info(LOG_TAG, "receive broadcast type(%s)", mAction);
                    if (null != mOnLibraryUpgradeListener) {
                        mOnLibraryUpgradeListener.onUpgradeStart();
                    }
                } else if (ACTION_UPGRADE_END.equals(mAction)) {
                    // A missing result extra counts as failure.
                    final boolean result = intent.getBooleanExtra(KEY_UPGRADE_RESULT, false);
                    KcgLogger.info(LOG_TAG, "receive broadcast type(%s), upgrade result(%s)", mAction, result);

                    if (null != mOnLibraryUpgradeListener) {
                        mOnLibraryUpgradeListener.onUpgradeFinish(result);
                    }
                } else if (ACTION_KCG_EVENT_FROM_KERNEL.equals(mAction)) {
                    final String kcgEventText = intent.getStringExtra(KCG_EVENT_FROM_KERNEL);
                    // The kernel payload is gzip-compressed JSON text holding code, kcgUrl and
                    // desc.
                    final String eventData = GzipUtils.uncompress(kcgEventText);
                    KcgServiceEvent servEvent = new KcgServiceEvent();
                    // When the payload is empty the event still goes out with its default fields.
                    if (!TextUtils.isEmpty(eventData)) {
                        JSONObject jsonObject = new JSONObject(eventData);
                        // code falls back to -9999 when absent; optString gives "" for a missing
                        // kcgUrl or desc.
                        int eventCode = jsonObject.optInt("code", -9999); //错误码 int类型
                        String eventKcgUrl = jsonObject.optString("kcgUrl"); //kcg地址 String类型
                        String eventDesc = jsonObject.optString("desc"); //描述信息 String类型

                        servEvent.setKcgUrl(eventKcgUrl);
                        servEvent.setEventCode(eventCode);
                        servEvent.setEventDesc(eventDesc);
                    }
                    KcgLogger.info(LOG_TAG, "receive broadcast type(%s), code(%d)",
                            mAction, servEvent.getEventCode());

                    // Channel listener first, service listener only as fallback, as in
                    // authUrlEvent.
                    if (mChannelEventListener != null) {
                        mChannelEventListener.onChannelEvent(servEvent);
                    } else if (null != mOnStartStatusChangeListener) {
                        mOnStartStatusChangeListener.onServiceEvent(servEvent);
                    }
                }
            } catch (Exception err){
                // Any failure, JSON parsing or a listener exception included, is logged at info
                // level with an empty message and not rethrown.
                KcgLogger.info(LOG_TAG, "", err);
            }
        }
    }
}
