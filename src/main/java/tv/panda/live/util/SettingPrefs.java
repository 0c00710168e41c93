/*
 * Process-wide cache of app settings, backed by the private SharedPreferences file "setting_info".
 * init stores a Context and calls loadSettings, which copies each stored value into a static
 * field, falling back to a default for each key that is absent. Most getters return the cached
 * field. Most setters update the field and then write it through with apply(), which changes the
 * in-memory preferences at once and writes to disk in the background. Before init, appContext is
 * null: file writes are skipped, and getters return the field initializers. A few getters re-read
 * the file on every call, and a few setters change only memory.
 */
package tv.panda.live.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

public class SettingPrefs {
    // 水平或者垂直，水平传true
    private static boolean screenRecordHorizontal = true;
    //录屏是否显示浮窗
    private static boolean screenRecordShowFloatView = true;
    //是否显示系统消息
    private static boolean screenRecordShowSysMsg = true;
    //是否显示礼物消息
    private static boolean screenRecordShowGiftMsg = false;
    //是否显示弹幕
    private static boolean screenRecordShowDanmuMsg = false;
    /**
     * Defaults 9, 1 and 4 match what loadSettings uses when VIDEOBITRATE2, VIDEOFPS2 and
     * VIDEOSIZE3 are absent.
     */
    private static int videoBitrate = 9;
    private static int videoFps = 1;

    private static int videoSize = 4;
    /**
     * Loaded from the XY_-prefixed keys, with the same defaults as these initializers.
     */
    private static int xyVideoBitrate = 2;
    private static int xyVideoFps = 0;
    private static int xyVideoSize = 1;
    /**
     * Persisted under USERNAME.
     */
    private static String userName = "";//用户名
    /**
     * Empty only before init; after loading, a missing key reads as "1973-00-00".
     */
    private static String currentDate = ""; //当前日期
    /**
     * Set by init. The save helpers check it for null, but getFirstShowActivityDialog,
     * getFirstShowAnchorConfigDialog and getAnchorSkipTime dereference it directly, so those three
     * require init to have run.
     */
    private static Context appContext = null;
    private static boolean danmuOpen = true; //弹幕开关
    private static boolean savePwd = false; // true：保存密码 false:不保存密码

    /**
     * Starts true and is set to false by loadSettings once the settings file has been opened.
     */
    private static boolean settingsLoaded = true;

    // 美颜相关
    private static int pandaBuffing = 50;
    /**
     * These initializers only hold before init. Once loaded, missing keys give red 0, buffing 50
     * and white 50.
     */
    private static int pandaRed = 30;
    private static int pandaWhite = 65;

    // 瘦脸
    private static int pandaFace = 0;
    // 大下巴
    private static int pandaJaw = 0;
    // 大眼
    private static int pandaEye = 0;


    /**
     * Persisted under SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_FILTER_RBI, with an empty default.
     */
    private static String pandaFilterRbi = "";

    /**
     * Loaded from the SETTING_STORAGE_BEAUTY_EFFECTS_XINGYAN_* keys with the same defaults. This
     * class only reads these values through getters.
     */
    private static int xingyanBuffing = 50;
    private static int xingyanRed = 10;
    private static int xingyanWhite = 50;

    // 瘦脸
    private static int xingyanFace = 0;
    // 大下巴
    private static int xingyanJaw = 0;
    // 大眼
    private static int xingyanEye = 0;


    /**
     * Kept as plain strings. A missing CLIENTCONFCHECKDATE loads as "1973-00-00", but the two
     * signs load as empty strings.
     */
    private static String oldClientConfSign = "";
    private static String currentClientConfSign = "";
    private static String clientConfCheckDate = "";

    /**
     * Besides being persisted, this flag decides whether getLatitude and getLongitude return the
     * stored coordinates or 0.
     */
    private static boolean pandaOpenGps = false; // 熊猫直播开启定位
    /**
     * Loaded from "usehardencode" (default true). gop comes from "gop" (default 3) and sdkProvider
     * from "SdkProvider" (default 1).
     */
    private static boolean useHardEncode = true;
    private static int gop = 3;
    private static int sdkProvider = 1;//SDK提供者

    private static boolean pkSwitch = true;// pk功能开关,默认打开
    private static boolean giftPkSwitch = true;// 礼物pk功能开关,默认打开
    private static boolean firstClickWelfare = true; //第一次点击福利菜单
    private static boolean firstClickQuiz = true; //第一次点击竞猜
    private static boolean firstClickTask = true; //第一次点击任务
    private static boolean storageGestureFirstClick = true; //第一次点击收藏手势
    /**
     * Memory-only: it is neither loaded nor saved, so it returns to true on each process start.
     */
    private static boolean recordFlag = true; //录屏标志
    /**
     * Memory-only, reset to the empty string on each process start.
     */
    private static String roomCate = "";//房间类别
    /**
     * Memory-only; setScreenRecordPrivacyMode changes it without writing to the file.
     */
    private static boolean screenRecordPrivacyMode = false;//隐私模式
    /**
     * loadSettings reads "latitude" and "longitude" from the file, but setLatitude and
     * setLongitude only change these fields.
     */
    private static float latitude = 0.0f; //纬度
    private static float longitude = 0.0f;//经度

    /**
     * Persisted under "isFirstOpenGps", default true.
     */
    private static boolean firstOpenGps = true;

    /**
     * Holds the value last read or written for whichever activity id was used most recently. The
     * per-id truth lives in the file under "isFirstShowActivityDialog" + activityId.
     */
    private static boolean firstShowActivityDialog = true;

    /**
     * Same scheme as firstShowActivityDialog, keyed by "isFirstShowAnchorConfigDialog" + rid.
     */
    private static boolean firstShowAnchorConfigDialog = true;

    /**
     * Loaded from and saved to "isFirstShowAnchorMissionTip".
     */
    private static boolean firstShowAnchorMissionTip = true;

    /**
     * Its key is "mIsFirstShowAnchorPrepareMissionTip", with the "m" prefix included.
     */
    private static boolean firstShowAnchorPrepareMissionTip = true;

    /**
     * -1 is also what getAnchorSkipTime returns when "mAnchorSkipTime" is absent from the file.
     */
    private static int anchorSkipTime = -1;

    private static boolean firstClickScreenRecordWelfare = true; //第一次点击录屏福利
    private static boolean firstClickScreenRecordTask = true; //第一次点击录屏任务
    private static boolean hasClickBadgeSetting = false; //是否点击过徽章设置
    private static boolean hasClickFansNotify = false; //是否点击过粉丝通知

    private static boolean hasClickCoverSetting = false; //是否点击过封面设置

    /**
     * The initializer is 0, but loadSettings defaults a missing "GamePkSwitch" to 1, so a fresh
     * install reads 1 after init.
     */
    private static int gamePkSwitch= 0; // 游戏PK开关

    /**
     * Persisted under "ShowFilterReddot", default true.
     */
    private static boolean filterReddot = true; //滤镜红点显示

    /**
     * Stays null until loadSettings runs.
     */
    private static Pair<Boolean, Boolean> shareStatus; //分享到朋友圈：第一个表示是否从未保存过该设置，第二个是是否分享到朋友圈

    private static boolean shareQQ; //共享到qq空间
    private static boolean shareWeibo; //共享到微博
    private static boolean frontCameraMirror; //前置camera镜像
    private static String regionName; //region名称
    private static String regionCode; //region代码
    private static boolean xyOpenGps; // 星颜开启定位
    /**
     * Persisted under "FirstRun", default true.
     */
    private static boolean firstRun = true; //首次运行
    /**
     * false only before init; loadSettings defaults this and the next two prompt flags to true
     * when their keys are absent.
     */
    private static boolean showPreventThunderPrompt = false; //是否展示防雷提醒,默认展示
    private static boolean showBlackboardPrompt = false; //是否展示刷票提示，默认展示
    private static boolean showExcellentAnchorsPrompt = false; //是否展示优秀主播招募通告，默认展示
    /**
     * The recruit fields persist under RecruitUrl, RecruitCount, RecruitLastTime (a long) and
     * RecruitHasShow.
     */
    private static String recruitUrl = "";
    private static int recruitCount = 0;
    private static long recruitLastTime = 0;
    private static boolean recruitHasShow = false;

    /**
     * The PK tip counters persist under ShowPKTipCount, PKTipLastDayShowCount and PKTipLastDay,
     * each defaulting to 0.
     */
    private static int pkTipShowCount = 0;
    private static int pkTipLastDayShowCount = 0;
    private static int pkTipLastDay = 0;


    // 传递Context
    public static void init(Context ctx) {
        // Storing the Context comes first because loadSettings and every save helper check
        // appContext. Calling init again re-reads each loaded field from the file, overwriting
        // values held in memory, while memory-only fields such as recordFlag and roomCate keep
        // their values.
        appContext = ctx;
        loadSettings();

    }


    /**
     * Does nothing when appContext is null, leaving every field at its initializer.
     */
    private static void loadSettings() {
        // 初始化默认值，这里不强制保存到sharepreferences
        if (appContext != null) {


            // Android returns one shared SharedPreferences object per file name within a process,
            // so values written earlier with apply() are already visible here.
            SharedPreferences settings = appContext.getSharedPreferences(
                    "setting_info", Context.MODE_PRIVATE);
            if (settings != null) {
                videoBitrate = settings.getInt("VIDEOBITRATE2", 9);
                videoFps = settings.getInt("VIDEOFPS2", 1);
                videoSize = settings.getInt("VIDEOSIZE3", 4);

                xyVideoBitrate = settings.getInt("XY_VIDEOBITRATE2", 2);
                xyVideoFps = settings.getInt("XY_VIDEOFPS2", 0);
                xyVideoSize = settings.getInt("XY_VIDEOSIZE3", 1);

                userName = settings.getString("USERNAME", "");
                // The default is a fixed placeholder string rather than an empty one.
                currentDate = settings.getString("CURRENTDATE", "1973-00-00");
                danmuOpen = settings.getBoolean("DANMUISOPEN", true);
                savePwd = settings.getBoolean("SAVEPWD", false);
                settingsLoaded = false;
                // The default here is 0, while the field initializer is 30, so red changes from 30
                // to 0 when init runs on a file without this key.
                pandaRed = settings.getInt("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_RED", 0);
                pandaBuffing = settings.getInt("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_BUFFING", 50);
                pandaWhite = settings.getInt("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_WHITE", 50);

                xingyanRed = settings.getInt("SETTING_STORAGE_BEAUTY_EFFECTS_XINGYAN_RED", 10);
                xingyanBuffing = settings.getInt("SETTING_STORAGE_BEAUTY_EFFECTS_XINGYAN_BUFFING", 50);
                xingyanWhite = settings.getInt("SETTING_STORAGE_BEAUTY_EFFECTS_XINGYAN_WHITE", 50);


                xingyanFace = settings.getInt("SETTING_STORAGE_BEAUTY_EFFECTS_XINGYAN_FACE", 0);
                xingyanJaw = settings.getInt("SETTING_STORAGE_BEAUTY_EFFECTS_XINGYAN_JAW", 0);
                xingyanEye = settings.getInt("SETTING_STORAGE_BEAUTY_EFFECTS_XINGYAN_EYE", 0);


                pandaFace = settings.getInt("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_FACE", 0);
                pandaJaw = settings.getInt("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_JAW", 0);
                pandaEye = settings.getInt("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_EYE", 0);


                pandaFilterRbi = settings.getString("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_FILTER_RBI", "");

                screenRecordHorizontal = settings.getBoolean("ScreenRecordHorizontal", true);
                screenRecordShowFloatView = settings.getBoolean("ScreenRecordShowFloatView", true);

                screenRecordShowDanmuMsg = settings.getBoolean("ScreenRecord_ShowDanmuMsg", false);
                screenRecordShowGiftMsg = settings.getBoolean("ScreenRecord_ShowGiftMsg", false);
                screenRecordShowSysMsg = settings.getBoolean("ScreenRecord_ShowSysMsg", true);

                firstRun = settings.getBoolean("FirstRun", true);

                showBlackboardPrompt = settings.getBoolean("ShowBlackboardPrompt", true);
                showPreventThunderPrompt = settings.getBoolean("ShowPreventThunderPrompt", true);
                showExcellentAnchorsPrompt = settings.getBoolean("ShowExcellentAnchorsPrompt", true);

                currentClientConfSign = settings.getString("CURRENTCLIENTCONFSIGN", "");
                oldClientConfSign = settings.getString("OLDCLIENTCONFSIGN", "");
                clientConfCheckDate = settings.getString("CLIENTCONFCHECKDATE", "1973-00-00");
                filterReddot = settings.getBoolean("ShowFilterReddot", true);
                //分享
                if(settings.contains("sharePyq")){
                    shareStatus = new Pair<>(false,settings.getBoolean("sharePyq", false));
                }else{
                    //从未保存过该设置时，第一个值为true
                    shareStatus = new Pair<>(true,settings.getBoolean("sharePyq", false));
                }

                shareQQ = settings.getBoolean("shareQQ",false);
                shareWeibo = settings.getBoolean("shareWeibo",false);

                //前置镜像
                frontCameraMirror = settings.getBoolean("FrontCameraMirror", true);

                // region
                regionName = settings.getString("regionName","");
                regionCode = settings.getString("regionCode","");

                // The two location flags default differently: the xy flag to true and the panda
                // flag to false.
                xyOpenGps = settings.getBoolean("xy_isopengps", true);
                pandaOpenGps = settings.getBoolean("panda_isopengps", false);
                firstOpenGps = settings.getBoolean("isFirstOpenGps",true);

                useHardEncode = settings.getBoolean("usehardencode",true);
                gop = settings.getInt("gop", 3);
                sdkProvider = settings.getInt("SdkProvider",1);
                pkSwitch = settings.getBoolean("pkSwitch",true);
                giftPkSwitch = settings.getBoolean("giftPkSwitch",true);
                // The default of 1 differs from the field initializer of 0.
                gamePkSwitch =settings.getInt("GamePkSwitch",1);
                firstClickWelfare = settings.getBoolean("isFirstClickWelfare",true);
                firstClickScreenRecordWelfare = settings.getBoolean("isFirstClickScreenRecordWelfare",true);
                firstClickScreenRecordTask = settings.getBoolean("isFirstClickScreenRecordTask",true);
                hasClickBadgeSetting = settings.getBoolean("hasClickBadgeSetting",false);
                hasClickFansNotify = settings.getBoolean("hasClickFansNotify",false);
                firstClickQuiz = settings.getBoolean("isFirstClickQuiz",true);
                firstClickTask = settings.getBoolean("isFirstClickTask",true);
                hasClickCoverSetting = settings.getBoolean("hasClickCoverSetting",false);
                // The key spelling differs from the other first-click keys, which use an "is"
                // prefix.
                storageGestureFirstClick = settings.getBoolean("STORAGE_GESTURE_SETTING_VIEW_FIRST_CLICK",true);

                latitude = settings.getFloat("latitude",0.0f);
                longitude = settings.getFloat("longitude",0.0f);
                firstShowActivityDialog = settings.getBoolean("isFirstShowActivityDialog", true);
                firstShowAnchorConfigDialog = settings.getBoolean("isFirstShowAnchorConfigDialog", true);
                firstShowAnchorMissionTip = settings.getBoolean("isFirstShowAnchorMissionTip", true);
                // The stored key name keeps its "m" prefix, so any rename must keep it or old
                // values are lost.
                firstShowAnchorPrepareMissionTip = settings.getBoolean("mIsFirstShowAnchorPrepareMissionTip", true);
                anchorSkipTime = settings.getInt("mAnchorSkipTime",-1);
                recruitCount =settings.getInt("RecruitCount",0);
                // Read with getLong to match saveLong in setRecruitLastTime; a value stored under
                // this key with another type would make getLong throw ClassCastException.
                recruitLastTime =settings.getLong("RecruitLastTime",0L);
                recruitUrl = settings.getString("RecruitUrl","");
                recruitHasShow = settings.getBoolean("RecruitHasShow", false);

                pkTipShowCount = settings.getInt("ShowPKTipCount", 0);
                pkTipLastDayShowCount = settings.getInt("PKTipLastDayShowCount", 0);
                pkTipLastDay = settings.getInt("PKTipLastDay", 0);
            }
        }
    }

    /**
     * Uses apply(), which returns nothing, so a failed disk write goes unreported. When appContext
     * is null the write is skipped silently and only the caller's field change remains.
     */
    private static void saveInt(String key, int value) {
        if (appContext != null) {
            SharedPreferences settings = appContext.getSharedPreferences(
                    "setting_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    /**
     * Same write path as saveInt, with putLong for values too large for an int, such as
     * RecruitLastTime.
     */
    private static void saveLong( String key, long value) {
        if (appContext != null) {
            SharedPreferences settings = appContext.getSharedPreferences(
                    "setting_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }



    /**
     * Used by every boolean setter; skipped silently when appContext is null.
     */
    private static void saveBoolean(String key, boolean value) {
        if (appContext != null) {
            SharedPreferences settings = appContext.getSharedPreferences(
                    "setting_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * Same write path as saveInt, with putString.
     */
    private static void saveString(String key, String value) {
        if (appContext != null) {
            SharedPreferences settings = appContext.getSharedPreferences(
                    "setting_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static boolean getFilterReddot(){
        return filterReddot;
    }

    /**
     * Updates the cache before writing, so getFilterReddot sees the new value even before init.
     */
    public static void setFilterReddot(boolean value){
        filterReddot = value;
        saveBoolean("ShowFilterReddot",value);
    }

    /**
     * 获取视频比特率
     */
    public static int getVideoBitrate() {
        return videoBitrate;
    }

    /**
     * 获取视频帧率
     */
    public static int getVideoFps() {
        return videoFps;
    }


    /**
     * 获取视频分辨率 标清 高清 超清
     */
    public static int getVideoSize() {
        return videoSize;
    }


    /**
     * 设置视频比特率
     */
    public static void setVideoBitrate(int videoBitrate) {
        // The field changes first and then VIDEOBITRATE2 is written, so later getVideoBitrate
        // calls see the new value even if the write is skipped.
        SettingPrefs.videoBitrate = videoBitrate;
        saveInt("VIDEOBITRATE2", SettingPrefs.videoBitrate);
    }

    /**
     * 设置视频帧率
     */
    public static void setVideoFps(int videoFps) {
        SettingPrefs.videoFps = videoFps;
        saveInt("VIDEOFPS2", SettingPrefs.videoFps);
    }

    /**
     * 设置视频分辨率 标清 高清 超清
     */
    public static void setVideoSize(int videoSize) {
        SettingPrefs.videoSize = videoSize;
        saveInt("VIDEOSIZE3", SettingPrefs.videoSize);
    }


    /**
     * 设置用户名
     *
     * @param name 用户名
     */
    public static void setUserName(String name) {
        // A null name is stored as-is; in SharedPreferences, putString with null removes the key,
        // so the next load returns "".
        SettingPrefs.userName = name;
        saveString("USERNAME", SettingPrefs.userName);
    }

    /**
     * 获得用户名
     *
     * @return 用户名
     */
    public static String getUserName() {
        return userName;
    }

    /**
     * 获得当前日期
     *
     * @return 返回当前日期为“1973-00-00”格式
     */
    public static String getCurrentDate() {
        return currentDate;
    }

    /**
     * 设置当前时间
     *
     * @param strDate
     */
    public static void setCurrentDate(String strDate) {
        // The string is stored without format checking, so callers must pass the "yyyy-MM-dd"-like
        // form that readers compare against.
        currentDate = strDate;
        saveString("CURRENTDATE", strDate);
    }

    public static boolean getSavePwd() {
        return savePwd;
    }

    /**
     * Persisted under SAVEPWD.
     */
    public static void setSavePwd(boolean isSavePwd) {
        savePwd = isSavePwd;
        saveBoolean("SAVEPWD", savePwd);
    }

    // 熊猫直播开启GPS
    public static boolean getPandaOpenGps() {
        return pandaOpenGps;
    }

    /**
     * The new value affects getLatitude and getLongitude at once, since both check this field on
     * every call.
     */
    public static void setPandaOpenGps(boolean isOpenGps) {
        pandaOpenGps = isOpenGps;
        saveBoolean("panda_isopengps", pandaOpenGps);
    }

    /**
     * Like the other beauty setters, this writes one SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_* key
     * per call.
     */
    public static void setPandaRed(int pandaRed) {
        SettingPrefs.pandaRed = pandaRed;
        saveInt("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_RED", pandaRed);
    }

    public static void setPandaWhite(int pandaWhite) {
        SettingPrefs.pandaWhite = pandaWhite;
        saveInt("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_WHITE", pandaWhite);
    }

    public static void setPandaBuffing(int pandaBuffing) {
        SettingPrefs.pandaBuffing = pandaBuffing;
        saveInt("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_BUFFING", pandaBuffing);
    }

    public static void setPandaFace(int pandaFace) {
        SettingPrefs.pandaFace = pandaFace;
        saveInt("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_FACE", pandaFace);
    }

    public static void setPandaJaw(int pandaJaw) {
        SettingPrefs.pandaJaw = pandaJaw;
        saveInt("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_JAW", pandaJaw);
    }

    public static void setPandaEye(int pandaEye) {
        SettingPrefs.pandaEye = pandaEye;
        saveInt("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_EYE", pandaEye);
    }

    public static int getPandaRed() {
        return pandaRed;
    }

    public static int getPandaWhite() {
        return pandaWhite;
    }

    public static int getPandaBuffing() {
        return pandaBuffing;
    }

    public static int getPandaFace() {
        return SettingPrefs.pandaFace;
    }

    public static int getPandaJaw() {
        return SettingPrefs.pandaJaw;
    }

    public static int getPandaEye() {
        return SettingPrefs.pandaEye;
    }

    public static String getPandaFilterRbi() {
        return pandaFilterRbi;
    }

    /**
     * Persisted under SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_FILTER_RBI.
     */
    public static void setPandaFilterRbi(String pandaFilterRbi) {
        SettingPrefs.pandaFilterRbi = pandaFilterRbi;
        saveString("SETTING_STORAGE_BEAUTY_EFFECTS_PANDA_FILTER_RBI", pandaFilterRbi);
    }

    public static int getXingyanRed() {
        return xingyanRed;
    }


    public static int getXingyanWhite() {
        return xingyanWhite;
    }


    public static int getXingyanBuffing() {
        return xingyanBuffing;
    }

    public static int getXingyanFace() {
        return SettingPrefs.xingyanFace;
    }

    public static int getXingyanJaw() {
        return SettingPrefs.xingyanJaw;
    }

    public static int getXingyanEye() {
        return SettingPrefs.xingyanEye;
    }


    public static String getCurrentClientConfSign() {
        return currentClientConfSign;
    }

    /**
     * Each sign and the check date are written independently, so a caller updating several of them
     * issues several apply() calls.
     */
    public static void setCurrentClientConfSign(String currentClientConfSign) {
        SettingPrefs.currentClientConfSign = currentClientConfSign;
        saveString("CURRENTCLIENTCONFSIGN", currentClientConfSign);
    }

    public static String getOldClientConfSign() {
        return oldClientConfSign;
    }

    public static void setOldClientConfSign(String oldClientConfSign) {
        SettingPrefs.oldClientConfSign = oldClientConfSign;
        saveString("OLDCLIENTCONFSIGN", oldClientConfSign);
    }

    public static String getClientConfCheckDate() {
        return clientConfCheckDate;
    }

    public static void setClientConfCheckDate(String checkDate) {
        clientConfCheckDate = checkDate;
        saveString("CLIENTCONFCHECKDATE", clientConfCheckDate);
    }

    /**
     * Loaded from "FrontCameraMirror" with a default of true; before init the unassigned field
     * reads false.
     */
    public static boolean getFrontCameraMirror() {
        return frontCameraMirror;
    }

    /**
     * Both fields are set before either write, and the two keys are then written by separate
     * apply() calls.
     */
    public static void setRegion(String name,String code){
        SettingPrefs.regionName = name;
        SettingPrefs.regionCode = code;
        saveString("regionName", regionName);
        saveString("regionCode", regionCode);

    }
    /**
     * Builds a new Pair on each call. Before init both elements are null, because the region
     * fields have no initializer.
     */
    public static Pair<String,String> getRegion(){
        return new Pair<>(regionName,regionCode);


    }

    /**
     * Returns the cached value loaded from "gop"; this class has no setter for it.
     */
    public static int getGop() {
        return gop;
    }

    public static boolean getScreenRecordHorizontal() {
        return screenRecordHorizontal;
    }

    /**
     * Persisted under "ScreenRecordHorizontal".
     */
    public static void setScreenRecordHorizontal(boolean screenRecordHorizontal) {
        SettingPrefs.screenRecordHorizontal = screenRecordHorizontal;
        saveBoolean("ScreenRecordHorizontal", screenRecordHorizontal);
    }

    public static boolean getScreenRecordShowFloatView() {
        return screenRecordShowFloatView;
    }

    public static void setScreenRecordShowFloatView(boolean screenRecordShowFloatView) {
        SettingPrefs.screenRecordShowFloatView = screenRecordShowFloatView;
        saveBoolean("ScreenRecordShowFloatView", screenRecordShowFloatView);
    }

    public static boolean getScreenRecordShowSysMsg() {
        return screenRecordShowSysMsg;
    }

    /**
     * The three screen-record message flags use "ScreenRecord_" keys with an underscore, unlike
     * the horizontal and float-view keys.
     */
    public static void setScreenRecordShowSysMsg(boolean value) {
        screenRecordShowSysMsg = value;
        saveBoolean("ScreenRecord_ShowSysMsg", value);
    }

    public static boolean getScreenRecordShowGiftMsg() {
        return screenRecordShowGiftMsg;
    }

    public static void setScreenRecordShowGiftMsg(boolean value) {
        screenRecordShowGiftMsg = value;
        saveBoolean("ScreenRecord_ShowGiftMsg", value);
    }

    public static boolean getScreenRecordShowDanmuMsg() {
        return screenRecordShowDanmuMsg;
    }

    public static void setScreenRecordShowDanmuMsg(boolean value) {
        screenRecordShowDanmuMsg = value;
        saveBoolean("ScreenRecord_ShowDanmuMsg", value);
    }



    /**
     * pk开关设置
     *
     * @param pkSwitch 开关状态
     */
    public static void setPkSwitch(boolean pkSwitch) {
        // Persisted under "pkSwitch", default true.
        SettingPrefs.pkSwitch = pkSwitch;
        saveBoolean("pkSwitch", pkSwitch);

    }

    /**
     * pk开关设置
     *
     * @return 开关状态
     */
    public static boolean getPkSwitch() {
        return pkSwitch;
    }


    /**
     * 礼物pk开关设置
     */
    public static boolean getGiftPkSwitch() {
        return giftPkSwitch;
    }

    /**
     * Persisted under "giftPkSwitch", default true.
     */
    public static void setGiftPkSwitch(boolean isOn) {
        SettingPrefs.giftPkSwitch = isOn;
        saveBoolean("giftPkSwitch", isOn);
    }

    /**
     * 游戏pk功能设置
     */
    public static void setGamePkSwitch(int pkSwitch){
        // Stored as an int rather than a boolean, under "GamePkSwitch".
        SettingPrefs.gamePkSwitch = pkSwitch;
        saveInt("GamePkSwitch", pkSwitch);
    }

    /**
     * 获取游戏pk功能设置
     */
    public static int getGamePkSwitch(){
        return gamePkSwitch;
    }

    /**
     * 开启关闭录屏标志
     * @param recordFlag
     */
    public static void setRecordFlag(boolean recordFlag){
        // Memory-only; this value is not written to the file.
        SettingPrefs.recordFlag = recordFlag;
    }

    /**
     * 获取录屏标志
     */
    public static boolean getRecordFlag(){
        return recordFlag;
    }

    /**
     * 设置用户第一次点击场内福利
     */
    public static void setFirstClickWelfare(boolean firstClickWelfare){
        // Persisted under "isFirstClickWelfare".
        SettingPrefs.firstClickWelfare = firstClickWelfare;
        saveBoolean("isFirstClickWelfare", firstClickWelfare);
    }

    /**
     * 获取用户状态，判断用户是否第一次点击福利
     */
    public static boolean getFirstClickWelfare(){
        return firstClickWelfare;
    }


    /**
     * 设置用户第一次点击竞猜
     */
    public static void setFirstClickQuiz(boolean firstClickQuiz){
        // Persisted under "isFirstClickQuiz".
        SettingPrefs.firstClickQuiz = firstClickQuiz;
        saveBoolean("isFirstClickQuiz", firstClickQuiz);
    }

    /**
     * 获取用户状态，判断用户是否第一次点击竞猜
     */
    public static boolean getFirstClickQuiz(){
        return firstClickQuiz;
    }

    /**
     * 设置用户第一次点击录屏福利
     */
    public static void setFirstClickScreenRecordWelfare(boolean firstClickScreenRecordWelfare){
        // Persisted under "isFirstClickScreenRecordWelfare".
        SettingPrefs.firstClickScreenRecordWelfare = firstClickScreenRecordWelfare;
        saveBoolean("isFirstClickScreenRecordWelfare", firstClickScreenRecordWelfare);
    }

    /**
     * 获取用户状态，判断用户是否第一次点击录屏福利
     */
    public static boolean getFirstClickScreenRecordWelfare(){
        return firstClickScreenRecordWelfare;
    }


    /**
     * 设置用户第一次点击录屏收藏手势
     */
    public static void setStorageGestureFirstClick(boolean storageGestureFirstClick){
        // Persisted under "STORAGE_GESTURE_SETTING_VIEW_FIRST_CLICK".
        SettingPrefs.storageGestureFirstClick = storageGestureFirstClick;
        saveBoolean("STORAGE_GESTURE_SETTING_VIEW_FIRST_CLICK", storageGestureFirstClick);
    }

    /**
     * 获取用户状态，判断用户是否第一次点击录屏收藏手势
     */
    public static boolean getStorageGestureFirstClick(){
        return storageGestureFirstClick;
    }



    /**
     * Writes any boolean key into "setting_info" without touching the cached fields. Writing a key
     * that a field mirrors, such as "pkSwitch", leaves getPkSwitch returning the old value until
     * init runs again.
     */
    public static void saveFlag(String key, boolean value) {
        if (appContext != null) {
            SharedPreferences settings = appContext.getSharedPreferences(
                    "setting_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * 获取房间分类
     */
    public static String getRoomCate() {
        return roomCate;
    }

    /**
     * 设置房间分类
     * @param roomCate
     */
    public static void setRoomCate(String roomCate) {
        // Memory-only, so the value is lost when the process ends.
        SettingPrefs.roomCate = roomCate;
    }


    /**
     * 设置录屏模式
     * @param conceal
     */
    public static void setScreenRecordPrivacyMode(boolean conceal) {
        // Memory-only; this changes the field without writing it.
        SettingPrefs.screenRecordPrivacyMode = conceal;
    }

    /**
     * 存储定位经度
     * @param longitude
     */
    public static void setLongitude(float longitude) {
        // Only the field changes. After a restart, loadSettings restores whatever the "longitude"
        // key holds.
        SettingPrefs.longitude = longitude;
    }

    /**
     * 获取定位经度
     */
    public static float getLongitude() {
        // With pandaOpenGps false this returns 0 regardless of the stored value: longitude 116.4
        // gives 0 while GPS is off, and 116.4 once it is on.
        return pandaOpenGps ? longitude : 0;
    }

    /**
     * 存储定位纬度
     * @param latitude
     */
    public static void setLatitude(float latitude) {
        // Only the field changes, as with setLongitude.
        SettingPrefs.latitude = latitude;
    }

    /**
     * 获取定位纬度
     */
    public static float getLatitude() {
        // Gated on pandaOpenGps in the same way as getLongitude.
        return pandaOpenGps ? latitude : 0;
    }


    /**
     * 设置第一次使用定位功能
     * @param isFirst 是否为第一次使用定位功能
     */
    public static void setFirstOpenGps(boolean isFirst) {
        // Persisted under "isFirstOpenGps".
        SettingPrefs.firstOpenGps = isFirst;
        saveBoolean("isFirstOpenGps",firstOpenGps);
    }

    /**
     * 获取是否第一次使用定位功能
     * @return 是否为第一次使用定位功能
     */
    public static boolean getFirstOpenGps() {
        return firstOpenGps;
    }


    /**
     * The key is built by concatenation: activity id "42" gives "isFirstShowActivityDialog42", and
     * a null id gives "isFirstShowActivityDialognull". The shared field is overwritten whatever
     * the id.
     */
    public static void setFirstShowActivityDialog(String activityId, boolean isFirstShow) {
        SettingPrefs.firstShowActivityDialog = isFirstShow;
        saveBoolean("isFirstShowActivityDialog" + activityId, firstShowActivityDialog);
    }

    /**
     * Reads the file on every call instead of using the cache, returns true for an id that was
     * never saved, and refreshes the shared field as a side effect.
     */
    public static boolean getFirstShowActivityDialog(String activityId) {
        boolean result = true;
        SharedPreferences settings = appContext.getSharedPreferences(
                "setting_info", Context.MODE_PRIVATE);
        if (settings != null) {
            firstShowActivityDialog = settings.getBoolean("isFirstShowActivityDialog" + activityId, true);
            result = firstShowActivityDialog;
        }
        return result;
    }

    /**
     * Uses the same per-id key scheme as setFirstShowActivityDialog, with
     * "isFirstShowAnchorConfigDialog" + rid.
     */
    public static void setFirstShowAnchorConfigDialog(String rid, boolean isFirstShow) {
        SettingPrefs.firstShowAnchorConfigDialog = isFirstShow;
        saveBoolean("isFirstShowAnchorConfigDialog" + rid, firstShowAnchorConfigDialog);
    }

    /**
     * Reads the file fresh for the given rid, returns true when the key is absent, and updates the
     * shared field.
     */
    public static boolean getFirstShowAnchorConfigDialog(String rid) {
        boolean result = true;
        SharedPreferences settings = appContext.getSharedPreferences(
                "setting_info", Context.MODE_PRIVATE);
        if (settings != null) {
            firstShowAnchorConfigDialog = settings.getBoolean("isFirstShowAnchorConfigDialog" + rid, true);
            result = firstShowAnchorConfigDialog;
        }
        return result;
    }

    /**
     * Persisted under "isFirstShowAnchorMissionTip".
     */
    public static void setFirstShowAnchorMissionTip(boolean isFirstMisstionTip) {
        SettingPrefs.firstShowAnchorMissionTip = isFirstMisstionTip;
        saveBoolean("isFirstShowAnchorMissionTip" , firstShowAnchorMissionTip);
    }

    /**
     * Persisted under "mIsFirstShowAnchorPrepareMissionTip".
     */
    public static void setFirstShowAnchorPrepareMissionTip(boolean isFirstMisstionPrepareTip) {
        SettingPrefs.firstShowAnchorPrepareMissionTip = isFirstMisstionPrepareTip;
        saveBoolean("mIsFirstShowAnchorPrepareMissionTip" , firstShowAnchorPrepareMissionTip);
    }


    /**
     * Persisted under "mAnchorSkipTime".
     */
    public static void setAnchorSkipTime(int skipTime) {
        SettingPrefs.anchorSkipTime = skipTime;
        saveInt("mAnchorSkipTime", skipTime);
    }

    /**
     * Reads "mAnchorSkipTime" from the file on each call and returns -1 when it is absent,
     * refreshing the cached field as well.
     */
    public static int getAnchorSkipTime() {
        int result = -1;
        SharedPreferences settings = appContext.getSharedPreferences(
                "setting_info", Context.MODE_PRIVATE);
        if (settings != null) {
            anchorSkipTime = settings.getInt("mAnchorSkipTime", -1);
            result = anchorSkipTime;
        }
        return result;
    }


    /**
     * 第一次点击任务系统
     */
    public static void setFirstClickTask(boolean value) {
        // Persisted under "isFirstClickTask".
        firstClickTask = value;
        saveBoolean("isFirstClickTask", value);
    }

    public static boolean getFirstClickTask() {
        return firstClickTask;
    }

    /**
     * 设置用户第一次点击录屏任务系统
     * @param value 是否是第一次点击
     */
    public static void setFirstClickScreenRecordTask(boolean value) {
        // Persisted under "isFirstClickScreenRecordTask".
        firstClickScreenRecordTask = value;
        saveBoolean("isFirstClickScreenRecordTask", value);
    }

    public static boolean getFirstClickScreenRecordTask() {
        return firstClickScreenRecordTask;
    }

    /**
     * 存储是否点击过徽章设置
     *
     * @param hasClick
     */
    public static void setHasClickBadgeSetting(boolean hasClick) {
        // Persisted under "hasClickBadgeSetting", default false.
        SettingPrefs.hasClickBadgeSetting = hasClick;
        saveBoolean("hasClickBadgeSetting", hasClick);
    }

    public static boolean getHasClickBadgeSetting() {
        return hasClickBadgeSetting;
    }


    /**
     * 存储是否点击过粉丝通知
     *
     * @param hasClick
     */
    public static void setHasClickFansNotify(boolean hasClick) {
        // Persisted under "hasClickFansNotify", default false.
        SettingPrefs.hasClickFansNotify = hasClick;
        saveBoolean("hasClickFansNotify", hasClick);
    }

    public static boolean getHasClickFansNotify() {
        return hasClickFansNotify;
    }

    /**
     * 存储是否点击过封面设置
     *
     * @param hasClick
     */
    public static void setHasClickCoverSetting(boolean hasClick) {
        // Persisted under "hasClickCoverSetting", default false.
        SettingPrefs.hasClickCoverSetting = hasClick;
        saveBoolean("hasClickCoverSetting", hasClick);
    }

    public static boolean getHasClickCoverSetting() {
        return hasClickCoverSetting;
    }

    /**
     * The three prompt setters persist under ShowPreventThunderPrompt, ShowBlackboardPrompt and
     * ShowExcellentAnchorsPrompt.
     */
    public static void setShowPreventThunderPrompt(boolean showPrompt) {
        showPreventThunderPrompt = showPrompt;
        saveBoolean("ShowPreventThunderPrompt", showPrompt);
    }

    public static boolean getShowPreventThunderPrompt() {
        return showPreventThunderPrompt;
    }

    public static void setShowBlackboardPrompt(boolean showPrompt) {
        showBlackboardPrompt = showPrompt;
        saveBoolean("ShowBlackboardPrompt", showPrompt);
    }

    public static boolean getShowBlackboardPrompt() {
        return showBlackboardPrompt;
    }

    public static void setShowExcellentAnchorsPrompt(boolean showPrompt) {
        showExcellentAnchorsPrompt = showPrompt;
        saveBoolean("ShowExcellentAnchorsPrompt", showPrompt);
    }

    public static boolean getShowExcellentAnchorsPrompt() {
        return showExcellentAnchorsPrompt;
    }

    public static String getRecruitUrl() {
        return recruitUrl;
    }

    /**
     * Persisted under "RecruitUrl".
     */
    public static void setRecruitUrl(String url) {
        SettingPrefs.recruitUrl =url;
        saveString("RecruitUrl", url);
    }

    public static int getRecruitCount() {
        return recruitCount;
    }

    /**
     * Persisted under "RecruitCount".
     */
    public static void setRecruitCount(int val) {
        SettingPrefs.recruitCount =val;
        saveInt("RecruitCount", val);
    }


    public static boolean getRecruitHasShow() {
        return recruitHasShow;
    }

    /**
     * Persisted under "RecruitHasShow".
     */
    public static void setRecruitHasShow(boolean val) {
        SettingPrefs.recruitHasShow =val;
        saveBoolean("RecruitHasShow", val);
    }

    public static long getRecruitLastTime() {
        return recruitLastTime;
    }

    /**
     * Goes through saveLong, so a long timestamp is kept without int truncation.
     */
    public static void setRecruitLastTime(long val) {
        SettingPrefs.recruitLastTime =val;
        saveLong("RecruitLastTime", val);
    }



    public static int getPkTipShowCount() {
        return pkTipShowCount;
    }

    /**
     * Persisted under "ShowPKTipCount".
     */
    public static void setPkTipShowCount(int val) {
        SettingPrefs.pkTipShowCount =val;
        saveInt("ShowPKTipCount", val);
    }

    public static int getPkTipLastDayShowCount() {
        return pkTipLastDayShowCount;
    }

    /**
     * Persisted under "PKTipLastDayShowCount".
     */
    public static void setPkTipLastDayShowCount(int val) {
        SettingPrefs.pkTipLastDayShowCount =val;
        saveInt("PKTipLastDayShowCount", val);
    }

    public static int getPkTipLastDay() {
        return pkTipLastDay;
    }

    /**
     * Persisted under "PKTipLastDay" as an int.
     */
    public static void setPkTipLastDay(int val) {
        SettingPrefs.pkTipLastDay =val;
        saveInt("PKTipLastDay", val);
    }

}
