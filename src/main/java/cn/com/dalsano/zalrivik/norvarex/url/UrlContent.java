/*
 * Holds shared constants for the live SDK: the API host and path pieces that callers join into
 * request URLs, request body keys, MQTT topic prefixes, version strings and an animation duration
 * used by AnimUtils.
 */
package cn.com.dalsano.zalrivik.norvarex.url;

/**
 * desc :网络链接配置文件
 */

public class UrlContent {
    public static final int NET_COUNT = 3;//接口访问出错次数
    public static final String HOST = "http://api.live.example";
    public static final String LIVE_HOST = HOST + "/api/v1/";
    public static final String LIVE_GET_PRAISE = "adsTags/";
    public static final String LIVE_GET_LOTTERY_FIELD = "lottery/platform";
    public static final String PRAISE = "/praise";
    public static final String LIVE_HTTP_FIELD_MISSION = "mission";
    public static final String LIVE_STAT_TYPE_ADS = "1";
    public static final String LIVE_STAT_LINKID = "ffffffffffffffffffffffff";
    public static final String LIVE_ADS = LIVE_HOST + "adsTags";
    public static final String LIVE_ADS_CATE = "cate";
    public static final String JOINT_VOTE = "vote";

    public static final String JOINT_PLAT_ANDROID = "android";
    public static final String JOINT_PLAT_CDN = "cdn";
    public static final String JOINT_PLAT_T = "t";
    public static final String JOINT_PLAT_Q = "q";
    public static final String JOINT_PLAT_FORM_ID = "platformId";
    public static final String JOINT_PLAT_FORM_USER_ID = "platformUserId";
    /**
     * Ends with a slash so VoteUtils can append a tag id and then "/vote" to form the vote
     * endpoint.
     */
    public static final String LIVE_ADS_VOTE_OPTION = LIVE_HOST + "adsTags/";
    public static final String LIVE_USER_LOGIN = LIVE_HOST + "getUser";
    public static final String BODY_VOTE_OPTION_INDEX = "optionIdx";
    public static final String BODY_VOTE_MULTIPLE = "multiple";
    /**
     * PLAT_TAG is declared further down, but both are compile-time constants, so the value is
     * folded in as ".../api/v1/plat_tags/vote_cdn"; if PLAT_TAG stopped being a constant, this
     * would pick up null.
     */
    public static final String LIVE_VOTE_CDN = LIVE_HOST + UrlContent.PLAT_TAG + "vote_cdn";
    public static final String PLAT_TAG = "plat_tags/";
    /**
     * Base duration in milliseconds; AnimUtils uses it directly, and as 500 / 5 * 3 = 300 ms for
     * its corner zooms.
     */
    public static final int ANIM_TIME_500 = 500;//动画时长


    public static final String MQTT_TOPIC = "liveos/";
    public static final String MQTT_TEST_TOPIC = "liveos_test/";
    public static final String MQTT_P2P_TOPIC = "p2p";
    public static final String SDK_VERSION = "2.1.9";

    public static final String SERVICE_VERSION = "0.0.2";

    public static final String DEFAULT_PIC_URL = "http://cdn.live.example/images/android/";


}
