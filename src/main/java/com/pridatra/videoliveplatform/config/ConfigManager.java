/*
 * Loads, refreshes and exposes the app's remote JSON config, which many feature classes parse.
 * init restores each cache from disk under the current sign and re-parses from the stored conf
 * text only the sections whose cache failed to load. scheduleRefresh and requestConfig fetch a new
 * conf. The response callback verifies its MD5 against the sent sign, applies every section, and
 * then stores the conf, the sign and the former sign. The next init deletes the former sign's
 * image directory. appContext and currentSign are static state shared by all these paths, so init
 * must run before any request. The remaining static methods forward to feature classes.
 */
package com.pridatra.videoliveplatform.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pridatra.videoliveplatform.config2.ActivityWordConfig;
import com.pridatra.videoliveplatform.config2.BarrageBubbleCache;
import com.pridatra.videoliveplatform.config2.BroadcastSwitchConfig;
import com.pridatra.videoliveplatform.config2.CdnMapConfig;
import com.pridatra.videoliveplatform.config2.ChatStyleConfig;
import com.pridatra.videoliveplatform.config2.ConfigStore;
import com.pridatra.videoliveplatform.config2.DataPlanConfig;
import com.pridatra.videoliveplatform.config2.DecoderConfig;
import com.pridatra.videoliveplatform.config2.DotCdnConfig;
import com.pridatra.videoliveplatform.config2.DynamicChatConfig;
import com.pridatra.videoliveplatform.config2.DynamicTabConfig;
import com.pridatra.videoliveplatform.config2.FeatureControl;
import com.pridatra.videoliveplatform.config2.FirstPayConfig;
import com.pridatra.videoliveplatform.config2.GifEditConfig;
import com.pridatra.videoliveplatform.config2.GmpkGiftConfig;
import com.pridatra.videoliveplatform.config2.GuessConfig;
import com.pridatra.videoliveplatform.config2.HonorBadgeCache;
import com.pridatra.videoliveplatform.config2.InroomNoticeConfig;
import com.pridatra.videoliveplatform.config2.LevelNameConfig;
import com.pridatra.videoliveplatform.config2.PayBarrageConfig;
import com.pridatra.videoliveplatform.config2.PreloadConfig;
import com.pridatra.videoliveplatform.config2.RegRemindConfig;
import com.pridatra.videoliveplatform.config2.ShowTaskConfig;
import com.pridatra.videoliveplatform.config2.SupportedSchemeConfig;
import com.pridatra.videoliveplatform.config2.UserAuthConfig;
import com.pridatra.videoliveplatform.config2.UserLabelIconCache;
import com.pridatra.videoliveplatform.config2.VideoJjConfig;
import com.pridatra.videoliveplatform.config2.VoteConfig;
import com.pridatra.videoliveplatform.config2.WelcomeConfig;
import com.pridatra.videoliveplatform.follow.FollowRecommendManager;
import com.pridatra.videoliveplatform.freeplay.FreePlayTipManager;
import com.pridatra.videoliveplatform.api2.PageUrls;

import java.io.File;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import tv.panda.account.avatar.GroupBadgeCache;
import tv.panda.account.avatar.HeroIconCache;
import tv.panda.account.avatar.LevelBadgeCache;
import tv.panda.account.avatar.PortraitAdapter;
import tv.panda.account.util.ImageSaver;
import tv.panda.hybrid.sdk.HybridHttpClientImpl;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.utils.FileUtils;
import tv.panda.utils.Md5Utils;
import tv.panda.videoliveplatform.AppServices;

public class ConfigManager {
    /**
     * Set by init and cast to AppServices in requestConfig, the callback and saveConfig, so the
     * application object must implement AppServices.
     */
    private static Context appContext;
    /**
     * Guards scheduleRefresh so at most one refresh thread runs at a time.
     */
    private static AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * MD5 sign of the last stored conf. It is "" until init reads it from ConfigStore, and it is
     * advanced by saveConfig.
     */
    private static String currentSign = "";
    /**
     * Sent with the request and echoed back as strContext, which is how the callback recognises
     * the config response.
     */
    private static String userLevelRequestTag = "request_check_user_level_conf";
    private static HttpResponseListener configResponseCallback = new HttpResponseListener() {
        @Override
        public boolean onResponse(boolean bResult, String strReponse, String strContext) {
            // Matched case-insensitively. Any other context is ignored, yet the callback still
            // returns true.
            if (strContext.equalsIgnoreCase(userLevelRequestTag)) {
                if (bResult) {
                    try {
                        JSONObject jsonResponse = new JSONObject(strReponse);
                        if (jsonResponse != null && jsonResponse.optString("errno", "").equals("0")) {
                            JSONObject jsonData = jsonResponse.getJSONObject("data");
                            if (jsonData != null) {
                                String new_conf = jsonData.optString("conf", "");
                                String new_sign = jsonData.optString("sign", "");
                                // saveConfig discards the data silently when the MD5 check fails.
                                saveConfig(new_conf, new_sign);

                                // Runs after the save attempt whether or not the conf was actually
                                // stored.
                                if (FollowRecommendManager.shouldShowRecommend(appContext)) {
                                    FollowRecommendManager.getInstance().loadRecommendInfo((AppServices) appContext);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                // Runs for every tagged response, failed ones included. A failed fetch therefore
                // reapplies whatever speed flag FeatureControl already held.
                applySpeedSetting();
            }
            return true;
        }
    };

    private static void applySpeedSetting() {

        boolean speedEnable = FeatureControl.isSpeedEnabled();

        HybridHttpClientImpl.instance().setSpeedEnable(speedEnable);

    }

    /**
     * ConfigStore.init must come before getCurrentSign, which reads the stored sign. appContext
     * must be set before applyConfigFlags and cleanOldConfigDir, which both use it.
     */
    public static void init(Context context) {
        ConfigStore.init(context);
        PortraitAdapter.init(context);
        HeroIconCache.init(context);
        LevelNameConfig.init(context);
        appContext = context.getApplicationContext();
        currentSign = getCurrentSign();

        // Each bit marks a cache that could not be restored from disk, and applyConfigFlags later
        // re-parses that section.
        int loadFlag = 0;
        if (!PortraitAdapter.loadFromDisk(context, currentSign)) {
            loadFlag |= 1;
        }
        if (!HeroIconCache.isHeroAvatarReady(context, currentSign)) {
            // 0x128 is 296, the bits 256, 32 and 8.
            loadFlag |= 0x128;
        }
        if (!LevelNameConfig.loadFromPrefs(context)) {
            loadFlag |= 4;
        }
        if (!UserLabelIconCache.loadFromDisk(context, currentSign)) {
            loadFlag |= 2;
        }
        /**
         * 荣誉回退
         */
        if (!HonorBadgeCache.loadFromDisk(context, currentSign)) {
            loadFlag |= 16;
        }
        /**
         * 等级回退
         */
        if (!LevelBadgeCache.loadFromDisk(context, currentSign)) {
            // 0x16 is 22, the bits 16, 4 and 2. In applyConfigFlags this test also matches the
            // honor, level-name and user-label bits.
            loadFlag |= 0x16;
        }

        /**
         * 公会回退
         */
        if (!GroupBadgeCache.checkGroupAvatars(context, currentSign)) {
            // 0x32 is 50, the bits 32, 16 and 2, so it overlaps the honor and user-label bits.
            loadFlag |= 0x32;
        }


        if (!BarrageBubbleCache.loadBubbleData(context, currentSign)) {
            // 100 is 64, 32 and 4, so it overlaps 0x128, 0x32 and the level-name bit 4.
            loadFlag |= 100;
        }

        // These three loads set no bit, so a failure here triggers no re-parse.
        RegRemindConfig.refreshRegRemind(context, currentSign);
        FeatureControl.refreshApplyRefactor(context, currentSign);

        FirstPayConfig.loadFromPrefs(context, currentSign);



        if (loadFlag > 0) {
            String strConf = ConfigStore.getCurrentConfData();
            // Needs both a stored conf and a sign. When neither has been saved yet, nothing is
            // re-parsed and the caches stay empty until a fetch succeeds.
            if (!TextUtils.isEmpty(strConf) && !TextUtils.isEmpty(currentSign)) {
                applyConfigFlags(strConf, currentSign, loadFlag);
            }
        }

        cleanOldConfigDir();
    }


    /**
     * Reads ConfigStore only while currentSign is empty. Once saveConfig has set it, the in-memory
     * value wins.
     */
    private static String getCurrentSign() {
        if (TextUtils.isEmpty(currentSign)) {
            currentSign = ConfigStore.getCurrentConfSign();
        }
        return currentSign;
    }

    private static void cleanOldConfigDir() {
        String oldSign = ConfigStore.getFormerConfSign();
        String newSign = ConfigStore.getCurrentConfSign();
        // Runs only when a former sign exists and differs from the current one, so the live sign's
        // directory is never passed to deleteDir.
        if (!TextUtils.isEmpty(oldSign) && !oldSign.equals(newSign)) {
            String strOldDir = ImageSaver.getSignDir(appContext, oldSign, false);
            if (!TextUtils.isEmpty(strOldDir)) {
                File oldDir = new File(strOldDir);
                if (oldDir.exists()) {
                    FileUtils.deleteDir(oldDir);
                }
                // Cleared whether or not the directory existed. When the path comes back empty the
                // former sign is kept, and the cleanup is tried again on a later init.
                ConfigStore.setFormerConfSign("");
            }
        }
    }

    public static void scheduleRefresh(final long delayTimeMilliSec) {
        // compareAndSet makes a call that arrives while a refresh is running a no-op. The call is
        // dropped, not queued.
        if (refreshing.compareAndSet(false, true)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (delayTimeMilliSec > 0) {
                            // Thread.sleep, reached through the anonymous Thread subclass. An
                            // interrupt skips requestConfig but still falls through to reset the
                            // flag.
                            sleep(delayTimeMilliSec);
                        }
                        requestConfig();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Reset as soon as requestConfig returns, not when the response arrives.
                    refreshing.set(false);
                }
            }.start();
        }
    }

    public static void requestConfig() {
        // appContext is null until init has run.
        AppServices app = (AppServices) appContext;
        HttpClient httpRequest = new HttpClient(app.getNetService(), configResponseCallback);
        String signParam = currentSign;
        String lastUpdateVer = ConfigStore.getCheckUpdateVersion();
        String curVer = app.getAppMetaInfoService().getAppVersion();
        // When getAppVersion differs from the value stored by the last successful save, the sign is sent
        // empty instead of currentSign.
        if (!curVer.equals(lastUpdateVer)) {
            signParam = "";
        }
        String strUrl = PageUrls.getTvConfigUrl(app, signParam);
        httpRequest.sendRequest(strUrl, true, userLevelRequestTag);
    }

    /**
     * Example: the conf text is hashed, and a server sign in upper-case hex still matches a
     * lower-case digest because the comparison ignores case. On a mismatch nothing is touched.
     */
    private static void saveConfig(String strConf, String confMd5) {
        String md5chk = Md5Utils.md5(strConf);
        if (md5chk.equalsIgnoreCase(confMd5)) {
            try {
                // The reset runs before the sections are applied, so the new conf fills flags that
                // start from a cleared state.
                resetCaches();
                applyAllConfigs(strConf, confMd5);

                // applyAllConfigs rethrows a section's failure, so the conf and sign are stored
                // only when every section parsed.
                ConfigStore.setCurrentConfData(strConf);
                ConfigStore.setCurrentConfSign(confMd5);
                // Records the outgoing sign, so the next init's cleanOldConfigDir deletes that
                // sign's image directory.
                ConfigStore.setFormerConfSign(currentSign);
                currentSign = confMd5;

                // The check date and getAppVersion value are written only after a verified save.
                ConfigStore.setCheckDate(todayDate());
                ConfigStore.setCheckUpdateVersion(((AppServices) appContext).getAppMetaInfoService().getAppVersion());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Re-parses only the sections whose bit is set. Example: flag 2 also passes the 0x16 and 0x32
     * tests, so level and group badges are parsed too. Flag 4 passes the 0x16 and 100 tests.
     */
    private static void applyConfigFlags(String strConf, String confMd5, int flag) {
        try {
            JSONObject jsonConf = new JSONObject(strConf);

            if ((flag & 1) != 0) {
                PortraitAdapter.parseConfig(appContext, jsonConf, confMd5);
            }
            if ((flag & 4) != 0) {
                LevelNameConfig.applyConfig(appContext, jsonConf, confMd5);
            }
            if ((flag & 2) != 0) {
                UserLabelIconCache.parseTagIcons(appContext, jsonConf, confMd5);
            }

            if ((flag & 16) != 0) {
                HonorBadgeCache.parseHonorBadges(appContext, jsonConf, confMd5);
            }

            if ((flag & 0x16) != 0) {
                LevelBadgeCache.parseLevelBadges(appContext, jsonConf, confMd5);
            }

            if ((flag & 0x32) != 0) {
                GroupBadgeCache.loadGroupBadges(appContext, jsonConf, confMd5);
            }
            if ((flag & 100) != 0) {
                BarrageBubbleCache.parseBarrageBubbles(appContext, jsonConf, confMd5);
            }
            if ((flag & 0x128) != 0) {
                HeroIconCache.loadHeroIcons(appContext, jsonConf, confMd5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies every section in this order; a throw stops the remaining sections and is rethrown
     * unchecked, so the caller does not store the conf.
     */
    private static void applyAllConfigs(String strConf, String confMd5) {
        try {
            // Parsed once and shared by every section, so a malformed conf fails before any
            // section is applied.
            JSONObject jsonConf = new JSONObject(strConf);

            PortraitAdapter.parseConfig(appContext, jsonConf, confMd5);
            LevelNameConfig.applyConfig(appContext, jsonConf, confMd5);
            UserLabelIconCache.parseTagIcons(appContext, jsonConf, confMd5);
            DynamicTabConfig.applyConfig(appContext, jsonConf, confMd5);
            TopTabConfStore.saveTopTabConf(appContext, jsonConf, confMd5);
            DynamicChatConfig.applyConfig(appContext, jsonConf, confMd5);
            MainPageConfStore.saveMainPageConf(appContext, jsonConf, confMd5);
            RegRemindConfig.applyRegRemindConfig(appContext, jsonConf, confMd5);
            FeatureControl.applyConfig(appContext, jsonConf, confMd5);

            //heroIcons
            HeroIconCache.loadHeroIcons(appContext, jsonConf, confMd5);
            //荣誉角标
            HonorBadgeCache.parseHonorBadges(appContext, jsonConf, confMd5);
            DataPlanConfig.applyConfig(appContext, jsonConf, confMd5);
            PreloadConfig.applyConfig(appContext, jsonConf, confMd5);

            ActivityWordConfig.parseActivityWord(appContext, jsonConf, confMd5);
            // The hint under the profile's membership entry; an absent key clears it.
            ConfigStore.putString("member_hint", jsonConf.optString("memberhint"));

            ShowTaskConfig.applyShowTaskConfig(appContext, jsonConf, confMd5);

            VoteConfig.parseVoteConfig(appContext, jsonConf, confMd5);

            SupportedSchemeConfig.applySupportedSchemeConfig(appContext,jsonConf,confMd5);

            WelcomeConfig.applyConfig(appContext,jsonConf,confMd5);

            CdnMapConfig.applyConfig(appContext,jsonConf,confMd5);

            LevelBadgeCache.parseLevelBadges(appContext,jsonConf,confMd5);

            PayBarrageConfig.applyConfig(appContext,jsonConf,confMd5);

            /**
             * 加载公会简易彩印
             */
            GroupBadgeCache.loadGroupBadges(appContext,jsonConf, confMd5);
            DotCdnConfig.applyConfig(appContext,jsonConf,confMd5);

            //InroomNoticeConfig
            InroomNoticeConfig.applyInroomNotice(appContext,jsonConf,confMd5);

            FreePlayTipManager.updateFromJson(appContext, jsonConf, confMd5);

            GifEditConfig.applyConfig(appContext,jsonConf,confMd5);

            VideoJjConfig.parseVideoJjConfig(appContext,jsonConf,confMd5);

            DecoderConfig.applyConfig(appContext,jsonConf,confMd5);

            BarrageBubbleCache.parseBarrageBubbles(appContext,jsonConf,confMd5);

            BroadcastSwitchConfig.parseBroadcastSwitch(appContext,jsonConf,confMd5);

            // gmpk gift
            GmpkGiftConfig.applyConfig(appContext,jsonConf, confMd5);

            UserAuthConfig.parseUserAuth(appContext,jsonConf, confMd5);

            //首充礼包
            FirstPayConfig.applyConfig(appContext,jsonConf,confMd5);

            //竞猜配置
            GuessConfig.parseGuessConfig(appContext,jsonConf,confMd5);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void resetCaches() {
        // Clears the flags that the new conf's FeatureControl and PreloadConfig sections will set
        // again.
        FeatureControl.resetZhimaAndFoolFlags();
        PreloadConfig.resetAreaHistory();
    }

    /**
     * Builds year-month-day from Calendar without padding. MONTH is zero-based, so January is
     * written as 0.
     */
    private static String todayDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);

        String strDate = String.valueOf(year);
        strDate += "-";
        strDate += String.valueOf(month);
        strDate += "-";
        strDate += String.valueOf(date);
        return strDate;
    }

    public static Bitmap getAccountBadge(int position) {
        return PortraitAdapter.getBitmap(position);
    }

    public static Bitmap getLevelBadge(Context context, String level) {
        return LevelBadgeCache.getLevelBitmap(context, level);
    }

    /**
     * The context argument is not used. Returns "" until applyAllConfigs has stored a hint.
     */
    public static String getMemberHint(Context context) {
        return ConfigStore.getString("member_hint", "");
    }

    public static String getLevelName(int level) {
        return LevelNameConfig.getLevelName(level);
    }

    public static Map<Integer, String> getLevelNames() {
        return LevelNameConfig.getLevelNames();
    }

    /**
     * Returns the user-label tag icon stored under key.
     */
    public static String getStringConfig(String key) {
        return UserLabelIconCache.getTagIcon(key);
    }

    public static void setThemeColor(String color) {
        ChatStyleConfig.setChatColor(color);
    }

    public static String getThemeColor() {
        return ChatStyleConfig.getChatColor();
    }

    /**
     * Returns ChatStyleConfig's size id.
     */
    public static String getThemeBackground() {
        return ChatStyleConfig.getSizeId();
    }

    public static void setSizeId(String sizeID) {
        ChatStyleConfig.setSizeId(sizeID);
    }

    /**
     * Returns ChatStyleConfig's position id, while setSizeId writes the size id.
     */
    public static String getSizeId() {
        return ChatStyleConfig.getPositionId();
    }

    public static void setPositionId(String positionID) {
        ChatStyleConfig.setPositionId(positionID);
    }

    /**
     * Returns ChatStyleConfig's bubble id, while setPositionId writes the position id.
     */
    public static String getPositionId() {
        return ChatStyleConfig.getBubbleId();
    }

    public static void setBubbleId(String bubbleID) {
        ChatStyleConfig.setBubbleId(bubbleID);
    }

    public static Bitmap getBubbleIcon(String bubbleID) {
        return BarrageBubbleCache.getBubbleIcon(bubbleID);
    }

    public static Bitmap getBubbleLeft(String bubbleID) {
        return BarrageBubbleCache.getBubbleLeft(bubbleID);
    }

    public static Bitmap getBubbleCenter(String bubbleID) {
        return BarrageBubbleCache.getBubbleCenter(bubbleID);
    }

    public static Bitmap getBubbleRight(String bubbleID) {
        return BarrageBubbleCache.getBubbleRight(bubbleID);
    }

    public static void refreshWallet() {
        // Reloads the RegRemindConfig fields that the three wallet getters below read directly.
        RegRemindConfig.reloadRegRemind();
    }

    public static int getWalletCount() {
        // Returns regRemindStatus.
        return RegRemindConfig.regRemindStatus;
    }

    public static long getWalletAmount() {
        // Returns regRemindNeedTime.
        return RegRemindConfig.regRemindNeedTime;
    }

    public static long getWalletTotal() {
        // Returns regRemindInterval.
        return RegRemindConfig.regRemindInterval;
    }

    public static boolean isMessageEnabled() {
        // Reads FeatureControl's Zhima apply flag.
        return FeatureControl.isZhimaApplyEnabled();
    }

    public static void setMessageEnabled(boolean enabled) {
        // Writes FeatureControl's mini-video flag, which isMessageEnabled does not read.
        FeatureControl.setMiniVideoEnabled(enabled);
    }

    public static boolean isSoundEnabled() {
        // Reads FeatureControl's fool-action flag.
        return FeatureControl.isFoolActionEnabled();
    }

    public static boolean isVibrateEnabled() {
        // Reads FeatureControl's corp-ad flag.
        return FeatureControl.isCorpAdEnabled();
    }

    public static int getAreaCount() {
        // Returns PreloadConfig's stream expire time.
        return PreloadConfig.getStreamExpireTime();
    }

    public static boolean isAreaEnabled(int area) {
        // Asks PreloadConfig whether history is shown for area. resetCaches clears this state
        // before each new conf is applied.
        return PreloadConfig.isAreaHistoryShown(area);
    }

    public static Bitmap getCachedBitmap(String key) {
        // Returns the honor badge bitmap stored for key.
        return HonorBadgeCache.getHonorBitmap(key);
    }

    public static boolean isFlagSet(String which) {
        return DataPlanConfig.isInPlan(which);
    }

    public static DataPlanConfig.DataPlanItem getFlagValue(String which) {
        return DataPlanConfig.findPlanItem(which);
    }

    public static boolean isSchemeAllowed(String scheme) {
        return SupportedSchemeConfig.isSchemeSupported(scheme);
    }

    //判断是否是cdn
    public static boolean isNumeric(String strNum){
        // Does no numeric parsing. It answers DotCdnConfig's check for strNum.
        return DotCdnConfig.isDotCdn(strNum);
    }

    public static String getNewTaskTitle() {
        return ActivityWordConfig.getActivityWord();
    }

    public static String getSecondaryText() {
        // Returns ShowTaskConfig's switch value.
        return ShowTaskConfig.getShowTaskSwitch();
    }

    public static String getTertiaryText() {
        // Returns ShowTaskConfig's max level.
        return ShowTaskConfig.getShowTaskMaxLevel();
    }

    public static String getShowTaskIntervalDay() {
        return ShowTaskConfig.getShowTaskIntervalDay();
    }

    public static long getTimestamp() {
        // Returns WelcomeConfig's force-load timeout.
        return WelcomeConfig.getForceLoadTimeout();
    }

    public static String getLabel() {
        // Returns CdnMapConfig's dawangka title.
        return CdnMapConfig.getDawangkaTitle();
    }

    public static long getLabelTime() {
        // Returns CdnMapConfig's dawangka interval.
        return CdnMapConfig.getDawangkaInterval();
    }

    public static boolean isDawangkaEnabled() {
        return FeatureControl.isDawangkaEnabled();
    }

    public static boolean isVoteEnabled() {
        return FeatureControl.isVoteEnabled();
    }

    public static String getCostNum() {
        return PayBarrageConfig.getCostNum();
    }

    public static String getShowTime() {
        return PayBarrageConfig.getShowTime();
    }

    public static String getDiscountLevel() {
        return PayBarrageConfig.getDiscountLevel();
    }

    public static String getDiscount() {
        return PayBarrageConfig.getDiscount();
    }


    /**
     * 是否开gif编辑配置
     */
    public static boolean isGifEditEnabled() {
        return FeatureControl.isGifEditEnabled();
    }

    /**
     * 是否开启bugly
     */
    public static boolean isBuglyEnabled() {
        return FeatureControl.isBuglyEnabled();
    }

    public static boolean isWebDebugEnabled() {
        return FeatureControl.isWebDebugEnabled();
    }

    public static boolean isGoogleAdEnabled() {
        return FeatureControl.isGoogleAdEnabled();
    }

    public static boolean isMeepoEnabled() {
        return FeatureControl.isMeepoEnabled();
    }

    /**
     * 是否开启分享短视频奖励
     */
    public static boolean isClientShareVideoWardEnabled() {
        return FeatureControl.isClientShareVideoWardEnabled();
    }

    public static String getGifSupportVersion() {
        return GifEditConfig.getSupportVersion();
    }

    public static boolean isGifDvaEnabled() {
        return FeatureControl.isGifDvaEnabled();
    }

    public static boolean isGetuiEnabled() {
        return FeatureControl.isGetuiEnabled();
    }

    /**
     * 是否开启xlog
     */
    public static boolean isXlogEnabled() {
        return FeatureControl.isXlogEnabled();
    }


    /**
     * 是否开启老虎机
     */
    public static boolean isTigerEnabled() {
        return FeatureControl.isTigerEnabled();
    }

    public static int getLevelIndex() {
        // Returns VideoJjConfig's cache size.
        return VideoJjConfig.getCacheSize();
    }

    public static boolean isLevelFlag() {
        // Returns VideoJjConfig's download switch.
        return VideoJjConfig.isDownloadEnabled();
    }

    public static boolean isBroadcastEnabled() {
        return BroadcastSwitchConfig.isBroadcastEnabled();
    }

    /**
     *
     * 分享礼包
     *
     */
    public static boolean isPayShareEnabled() {
       return FeatureControl.isPayShareEnabled();
    }

    public static String getDeviceName(Context context) {
        // Returns UserAuthConfig's user-auth switch for context.
        return UserAuthConfig.getUserAuthSwitch(context);
    }

    public static boolean isCaidanEnabled() {
        return FeatureControl.isCaidanEnabled();
    }

    public static boolean isKefuEnabled() {
        return FeatureControl.isKefuEnabled();
    }

    /**
     * The room's prize draw, dig treasure, fan-badge button and face-panel height switches: the
     * config carries no key for them, so they are on.
     */
    public static boolean isPrizeDrawEnabled() {
        return true;
    }

    public static boolean isDigTreasureEnabled() {
        return true;
    }

    public static boolean isBadgeEnabled() {
        return true;
    }

    public static boolean isFaceBadgeEnabled() {
        return true;
    }
}
