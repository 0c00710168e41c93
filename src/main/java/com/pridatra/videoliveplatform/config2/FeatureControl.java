/*
 * Turns the "featureControl" section of the server config into persisted switches in ConfigStore
 * and offers a getter for each. applyConfig mostly maps an int field to true only when it equals
 * 1, with a per-field default when the field is absent. A few values go elsewhere: popupvideo goes
 * to AccountPrefs, leboopen is stored as a raw int, speedSwitch is also pushed to
 * HybridHttpClientImpl, and nroomSwitch is mirrored in an in-memory AtomicBoolean. The getters
 * read the store on each call and default to false, so a switch stays off until a config turns it
 * on.
 */
package com.pridatra.videoliveplatform.config2;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.hybrid.sdk.HybridHttpClientImpl;

/**
 * 功能开关和控制的配置
 */
public class FeatureControl {
    /**
     * In-memory copy of feature_ctrl_applyRefactor_; it starts true and is kept in step by
     * applyConfig and refreshApplyRefactor.
     */
    private static AtomicBoolean applyRefactor = new AtomicBoolean(true);
    public static boolean refreshApplyRefactor(Context context, String curSign) {
        // Reloads the flag from the store, true when it was never saved; the method always returns
        // true.
        applyRefactor.set(ConfigStore.getBoolean("feature_ctrl_applyRefactor_", true));
        return  true;
    }

    public static void applyConfig(Context context, JSONObject jsonConf, String confMd5) {
        try {
            // getJSONObject throws when the section is missing, and the catch then leaves every
            // stored switch as it was. Fields are written in order, so a failure partway keeps the
            // earlier writes.
            JSONObject obj = jsonConf.getJSONObject("featureControl");

            int certifiedtype = obj.optInt("certifiedtype", 0);
            // Only 1 enables; 0, 2 or a missing field all give false.
            ConfigStore.putBoolean("feature_ctrl_zhima_apply_", certifiedtype == 1);

            int popupvideo = obj.optInt("popupvideo", 1);
            // While the locally set mini-video flag is on, the server's popupvideo value is
            // ignored and AccountPrefs keeps its current setting.
            boolean isopen  = isMiniVideoEnabled();
            if (!isopen){
                AccountPrefs.setPopupVideoEnabled(popupvideo == 1);
            }

            int lebo = obj.optInt("leboopen", 0);
            // Stored as the raw int, so values other than 0 and 1 are kept as they are.
            ConfigStore.putInt("feature_ctrl_lebo_", lebo);

            int foolActionSwitch = obj.optInt("foolActionSwitch", 0);
            ConfigStore.putBoolean("feature_ctrl_foolActionSwitch_", foolActionSwitch == 1);

            int signinSwitch = obj.optInt("signinSwitch", 1);
            // Unlike most switches here, any non-zero value enables, and an absent field defaults
            // to on.
            ConfigStore.putBoolean("feature_ctrl_signinSwitch_", signinSwitch != 0);

            int applyRefactorValue = obj.optInt("nroomSwitch", 1);
            // The in-memory copy changes before the write, so readers of applyRefactor see the new
            // value at once.
            applyRefactor.set(applyRefactorValue == 1);
            ConfigStore.putBoolean("feature_ctrl_applyRefactor_", applyRefactorValue == 1);

            //关注推荐引导开关
            String subguide = obj.optString("subguide","0");
            // A case-insensitive string comparison; a numeric 1 also matches because optString
            // renders it as "1".
            ConfigStore.putBoolean("key_follow_rcmd_switch", "1".equalsIgnoreCase(subguide));

            // 企业广告开关
            int corpAdSwitch = obj.optInt("corpAdSwitch", 0);
            ConfigStore.putBoolean("feature_ctrl_corp_ad_", corpAdSwitch == 1);

            // 大王卡开关
            int dawangkaSwitch = obj.optInt("tcdawangka", 0);
            ConfigStore.putBoolean("feature_ctrl_dawangka", dawangkaSwitch == 1);

            // 投票总开关
            int voteSwitch = obj.optInt("voteswitch", 0);
            ConfigStore.putBoolean("feature_ctrl_vote", voteSwitch == 1);

            //gif编辑开关
            int gifEditSwitch = obj.optInt("ngifSwitch", 0);
            ConfigStore.putBoolean("gif_edit_Switch", gifEditSwitch == 1);

            //bugly开关
            int buglySwitch = obj.optInt("bugly", 0);
            ConfigStore.putBoolean("feature_ctrl_bugly", buglySwitch == 1);

            //webdebug开关
            int webdebugSwitch = obj.optInt("webdebugswitch", 0);
            ConfigStore.putBoolean("feature_ctrl_webdebug", webdebugSwitch == 1);

            //google 广告开关
            int googleAD = obj.optInt("googleAD", 0);
            ConfigStore.putBoolean("feature_ctrl_googlead", googleAD == 1);

            //meepo开关
            int meepoSwitch = obj.optInt("meepoSwitch", 0);
            ConfigStore.putBoolean("meepo_Switch", meepoSwitch == 1);

            //clientsharevideoward开关
            int clientsharevideoward = obj.optInt("clientsharevideoward", 0);
            ConfigStore.putBoolean("clientsharevideoward", clientsharevideoward == 1);

            //gifDva功能开关
            int dvaSwitch = obj.optInt("dvaSwitch", 0);
            ConfigStore.putBoolean("gif_dva_Switch", dvaSwitch == 1);

            //加速开关
            int hybirdSwitch = obj.optInt("speedSwitch", 0);
            ConfigStore.putBoolean("speedSwitch", hybirdSwitch == 1);
            // Pushed to the HTTP client at once, while the stored copy serves isSpeedEnabled.
            HybridHttpClientImpl.instance().setSpeedEnable(hybirdSwitch == 1);

            //星秀开关
            int xingxiuSwitch = obj.optInt("xingxiuSwitch", 0);
            ConfigStore.putBoolean("xingxiu_switch", xingxiuSwitch == 1);

            //getui
            int getuiSwitch = obj.optInt("getuiAlive", 0);
            ConfigStore.putBoolean("getui_switch", getuiSwitch == 1);

            //xlog日志
            int xlogSwitch = obj.optInt("xlogswitch", 0);
            ConfigStore.putBoolean("xlog_switch", xlogSwitch == 1);

            //bwxx开关
            int bwxxSwitch = obj.optInt("bwxx", 0);
            ConfigStore.putBoolean("bwxx_switch", bwxxSwitch == 1);

            //naUserprize开关
            int naupSwitch = obj.optInt("naUserprize", 0);
            ConfigStore.putBoolean("naup_switch", naupSwitch == 1);

            //tiger开关
            int tigerSwitch = obj.optInt("tigerSwitch", 0);
            ConfigStore.putBoolean("tiger_switch", tigerSwitch == 1);

            // caidan开关
            int caidanSwitch = obj.optInt("caidanSwitch", 0);
            ConfigStore.putBoolean("caidan_switch", caidanSwitch == 1);

            // 在线客服
            int kefuSwitch = obj.optInt("kefuSwitch", 0);
            ConfigStore.putBoolean("kefu_switch", kefuSwitch == 1);

            // 分享红包开关
            int payShareSwitch = obj.optInt("shareRedPacket", 0);
            ConfigStore.putBoolean("pay_share_switch", payShareSwitch == 1);

            // 英雄自动续费开关
            int heroAutoRenewSwitch = obj.optInt("AutomaticPay", 0);
            ConfigStore.putBoolean("hero_auto_renew_switch", heroAutoRenewSwitch == 1);

            // 英雄自动续费禁止支付宝开关
            int heroAutoRenewAlipaySwitch = obj.optInt("heroalipay", 0);
            ConfigStore.putBoolean("hero_auto_renew_disable_alipay_switch", heroAutoRenewAlipaySwitch == 1);

            // 腾讯新闻开关
            int tencentnews = obj.optInt("tencentnews", 0);
            ConfigStore.putBoolean("switch_tencentnews_aliveservice", tencentnews == 1);

        } catch (Exception e) {
        }
    }

    /**
     * 重置芝麻认证和 foolAction 开关
     */
    public static void resetZhimaAndFoolFlags() {
        // Writes explicit false values instead of removing the keys, so contains still reports
        // them as present.
        ConfigStore.putBoolean("feature_ctrl_zhima_apply_", false);
        ConfigStore.putBoolean("feature_ctrl_foolActionSwitch_", false);
    }

    public static boolean isZhimaApplyEnabled() {
        return ConfigStore.getBoolean("feature_ctrl_zhima_apply_", false);
    }
    /**
     * 是否开启小窗配置；
     */ public static boolean isMiniVideoEnabled() {
        // Only setMiniVideoEnabled writes this key; applyConfig reads it but never sets it.
        return ConfigStore.getBoolean("feature_ctrl_mini_video_", false);
    }
    // 设置小窗开关；
    public static void setMiniVideoEnabled(boolean b) {
        // Turning this on stops later configs from changing the popup-video setting in
        // AccountPrefs.
        ConfigStore.putBoolean("feature_ctrl_mini_video_",b );

    }
    public static boolean isFoolActionEnabled() {
        return ConfigStore.getBoolean("feature_ctrl_foolActionSwitch_", false);
    }

    public static boolean isFollowRecommendEnabled() {
        return ConfigStore.getBoolean("key_follow_rcmd_switch",false);
    }

    public static boolean isDawangkaEnabled() {
        return ConfigStore.getBoolean("feature_ctrl_dawangka", false);
    }

    public static boolean isCorpAdEnabled() {
        return ConfigStore.getBoolean("feature_ctrl_corp_ad_", false);
    }

    public static boolean isXingxiuEnabled() {
        return ConfigStore.getBoolean("xingxiu_switch", false);
    }

    public static boolean isVoteEnabled() {
        return ConfigStore.getBoolean("feature_ctrl_vote", false);
    }

    public static boolean isGifEditEnabled() {
        return ConfigStore.getBoolean("gif_edit_Switch", false);
    }

    /**
     * Each one-line getter from here on reads one key and returns false when that key was never
     * written.
     */
    public static boolean isBuglyEnabled(){return ConfigStore.getBoolean("feature_ctrl_bugly", false);}

    public static boolean isWebDebugEnabled(){return ConfigStore.getBoolean("feature_ctrl_webdebug", false);}

    public static boolean isGoogleAdEnabled(){return ConfigStore.getBoolean("feature_ctrl_googlead", false);}

    public static boolean isMeepoEnabled(){return ConfigStore.getBoolean("meepo_Switch", false);}

    public static boolean isClientShareVideoWardEnabled(){return ConfigStore.getBoolean("clientsharevideoward", false);}

    public static boolean isGifDvaEnabled(){return ConfigStore.getBoolean("gif_dva_Switch", false);}

    public static boolean isSpeedEnabled() {return ConfigStore.getBoolean("speedSwitch",false);}

    public static boolean isGetuiEnabled(){return ConfigStore.getBoolean("getui_switch",false);}

    public static boolean isXlogEnabled(){return ConfigStore.getBoolean("xlog_switch",false);}

    public static boolean isBwxxEnabled(){return ConfigStore.getBoolean("bwxx_switch",false);}

    public static boolean isNaupEnabled(){return ConfigStore.getBoolean("naup_switch",false);}

    public static boolean isTigerEnabled() {return ConfigStore.getBoolean("tiger_switch",false);}

    public static boolean isCaidanEnabled() {return ConfigStore.getBoolean("caidan_switch",false);}

    public static boolean isKefuEnabled() {return ConfigStore.getBoolean("kefu_switch",false);}

    public static boolean isPayShareEnabled() {return ConfigStore.getBoolean("pay_share_switch",false);}

    public static boolean isHeroAutoRenewEnabled() {
        // True only after a config with AutomaticPay equal to 1 has been applied.
        return ConfigStore.getBoolean("hero_auto_renew_switch",false);
    }

    public static boolean isTencentNewsAliveEnabled() {
        // Holds the tencentnews field; false until a config sets it to 1.
        return ConfigStore.getBoolean("switch_tencentnews_aliveservice",false);
    }

}
