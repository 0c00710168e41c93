/*
 * Holds reporting codes as public static String fields, plus one method, getBannerID, that returns
 * a fixed code. Most values are five-digit numeric strings whose first two digits are 10, 11, 20,
 * 30, 40 or 41. A few groups use letter prefixes such as xxly, zy, zbjs, Zbj and lb, and
 * Share_ACTION holds plain text. ACTION, FOCUS and RBI_DATAPLAN_EXECEPTION act as parent codes
 * followed by short sub-codes, and those short strings repeat from group to group. Some fields are
 * final and some are not, which changes how other classes pick up their values.
 */
package com.pridatra.videoliveplatform.model;

public class RbiCode {
    /**
     * Non-final, so it is not a compile-time constant: other classes read its current value at run
     * time, and it cannot serve as a switch case label.
     */
    public static String ACTION = "10001";

    /**
     * Action_* values run "1" through "15" in declaration order with no gaps. "1" to "4" also
     * appear as FOCUS_* values and "1" to "9" as data-plan exception values, so these strings say
     * nothing without their parent code.
     */
    public static String Action_BANNER = "1";
    public static String Action_OtherCategories = "2";
    public static String Action_HotCard = "3";
    public static String Action_OtherCard = "4";
    public static String Action_Home_To_List = "5";
    public static String Action_GameTab_To_List = "6";
    public static String Action_EntertainmentTab = "7";
    public static String Action_MyTab_To_MyFocus = "8";
    public static String Action_MyFocus = "9";
    public static String Action_MyTab_To_History = "10";
    public static String Action_History = "11";
    public static String Action_Search = "12";
    public static String Action_HomeTab = "13";
    public static String Action_HomeAll = "14";
    public static String Action_Card = "15";

    /**
     * Codes 10002 to 10007 continue straight on from ACTION; the next one is MyHistory at 10009,
     * and 10008 is not assigned anywhere in this class.
     */
    public static String SearchIcon = "10002";
    public static String SortIcon = "10003";
    public static String HomeTab = "10004";
    public static String GameTab = "10005";
    public static String EntertainmentTab = "10006";

    public static String MyTab = "10007";
    public static String MyHistory = "10009";

    public static String ToVertical = "10010";
    public static String VerticalToFull = "10011";
    public static String ToHorizontal = "10012";
    public static String HorizontalToQuit = "10013";


    /**
     * Parent code 10014 for the four FOCUS_* sub-codes "1" to "4", which are the same strings as
     * Action_BANNER through Action_OtherCard.
     */
    public static String FOCUS = "10014";
    public static String FOCUS_Vertical_Message = "1";
    public static String FOCUS_Vertical_Host = "2";
    public static String FOCUS_Horizontal = "3";
    public static String FOCUS_Other = "4";

    public static String GUESS_YOU_LIKE = "10015";

    public static String WELCOME = "10016";
    public static String WELCOME_CLICK = "10017";

    public static String EDIT_CHANNEL = "10018";

    /**
     * 10019 through 10025 run in order across the voice, mini-window and add fields. RTC_SUCCESS
     * then resumes at 10029, since 10026 to 10028 are not assigned in this class.
     */
    public static String BUTTON_VOICE_ONLY = "10019";
    public static String MINIWINDOWS_NOT_WIFI = "10020";
    public static String BUTTON_VOICE_NOT_WIFI = "10021";

    public static String MINIWINDOWS_START = "10022";
    public static String MINIWINDOWS_STOP = "10023";
    public static String BUTTON_SETTING_MINIWINDOWS = "10024";
    public static String BUTTON_ADD = "10025";

    public static String RTC_SUCCESS = "10029";
    public static String BUTTON_RTC = "10030";
    public static String BUTTON_WOYAOLIANMAI = "10031";
    public static String BUTTON_HUNGUP = "10032";
    public static String BUTTON_HOMEALLVIDEO = "10033";

    //乐播
    // 点击“连接电视机”（直播间页面、悬浮窗直播间页面、小视频页面、精彩赛事页面、播放历史页面）
    public static String BUTTON_LEBO = "10041";


    /**
     * From here on, codes are not declared in numeric order, so scan the whole class for a value
     * before taking it for a new field.
     */
    public static String USER_BEHAVIOR = "10155";


    //非wifi播放‘仅语音播放’点击上报
    public static final String RBI_NON_WIFI_ONLY_SOUND = "10156";
    //非wifi播放‘点击浮窗上报’
    public static final String RBI_NON_WIFI_WINDOWS = "10157";
    //非wifi播放‘免流量播放’点击上报
    public static final String RBI_NON_WIFI_FREE_PLAY = "10158";
    //奔妙盒子推送contentId进入房间点击成功上报
    public static final String RBI_ENTER_RECOMMEND_ROOM = "10159";
    //数据套餐订购（需要结合 干流量二次确认弹框->干流量需先关闭； 断流量二次确认弹框->关闭有线+关闭数据流量）
    public static final String RBI_DATAPLAN_ORDER = "10160";
    /**
     * Like the other final String fields with literal values, this is a compile-time constant that
     * is copied into using classes when they compile, so a changed value reaches them only after
     * they are rebuilt. It is a separate code from RBI_ALIVE_SERVICE, which is 10172.
     */
    public static final String RBI_ALIVE_SERVICE_CALLBACK_TENCENTNEWS = "10161";
    //见天干流量免流量播放按钮点击
    public static final String RBI_FREE_PLAY_DAWANGKA_BUY = "10112";
    public static final String RBI_SETTING_VIDEO_HARDENCODE = "10116";
    //直播间右侧点击进入pk
    public static final String RBI_ENTER_RIGHT_ROOM_PK = "10117";
    // 传送门入口曝光
    public static final String RBI_BROADCAST_ENTRANCE_ITEM = "10138";
    //传送门父容器点击事件
    public static final String RBI_BROADCAST_ENTRANCE_CONTAINTER = "10137";

    /**
     * With RBI_SETTING_VIDEO_HARDENCODE at 10116, this leaves 10113 and 10115 unassigned in this
     * class.
     */
    public static final String RBI_SETTING_MOBILE_NET = "10114";
    //房间tab点击有UI消失动画“立即订购”按钮点击
    public static final String RBI_ROOM_DAWANGKA_ORDERD_STATUS = "10149";
    //所有分类点击事件,id（分类的唯一标识）、action（点击分类的动作类型 1-添加，2-取消）
    public static final String RBI_ALLCATEGORY_ITEM_CLICK = "10086";
    //编辑分类保存按钮的点击事件；参数：id（选择分类标识列表）
    public static final String RBI_CUSTOM_PAGE_SAVE_CLICK = "10088";
    /**
     * Takes 10087, which sits between the two codes declared just above it, 10086 and 10088.
     */
    public static final String RBI_ALLCATEGORY_CUSTOM_CLICK = "10087";
    //房间tab点击有UI消失动画“立即订购”按钮点击
    public static final String RBI_ROOM_WANGSU_UNICOM_ORDERD_STATUS = "10103";
    /**
     * 10076 differs from RBI_ROOM_TAB_SHOW (10075) and DYNAMIC_TAB (10074) only in its last digit,
     * so a one-digit slip picks a different event without any error.
     */
    public static final String RBI_MATCH_TAB_CLICK="10076";
    //房间tab浮层展现
    public static final String RBI_ROOM_TAB_SHOW="10075";
    //开播填写信息页上传按钮点击
    public static final String RBI_ONBOARD_SELECT_SUBMIT_CLICK="10084";
    //开播填写信息页跳过按钮点击
    public static final String RBI_ONBOARD_SELECT_SKIP_CLICK="10085";
    //表情包展现
    public static final String RBI_TAB_STICKER_SHOW="10104";

    //老虎帐号抽奖浮层展现
    public static final String RBI_ACCOUNT_DRAW_OPEN="10063";
    //比赛报名
    public static final String RBI_MATCH_APPLY="10064";
    //比赛预约取消
    public static final String RBI_MATCH_CANCEL="10065";
    //比赛一键进入比赛房间
    public static final String RBI_MATCH_ENTER_ROOM="10066";
    //比赛筛选
    public static final String RBI_MATCH_FILTER="10067";

    //大丰收 抽奖次数信息
    public static final String RBI_PRIZE_DRAW_INFO="40016";
    //大丰收 中奖名单、
    public static final String RBI_PRIZE_DRAW_WINNER="40017";
    //大丰收 中奖名单提到的主播昵称、
    public static final String RBI_PRIZE_DRAW_WINNER_NIKENAME="40019";
    //大丰收 看全部粉丝团
    public static final String RBI_CLICK_ALLFLEET="40020";
    //大丰收 推荐粉丝团点击
    public static final String RBI_CLICK_RECFLEET_ITEM="40022";
    /**
     * 40021 sits between RBI_CLICK_ALLFLEET at 40020 and RBI_CLICK_RECFLEET_ITEM at 40022; 40018
     * is not assigned in this block.
     */
    public static final String RBI_VIEW_FLEETTAB="40021";
    // 搜索关键字点击
    public static final String FLEET_MEMBER_SEARCH = "40030";
    //个人战功 成为招募英雄点击
    public static final String RBI_HERO_BECOME_HERO_CLICK = "40040";
    //个人战功 技能书图标点击
    public static final String RBI_HERO_SKILL_BOOK_CLICK = "40041";
    //个人战功 技能书展现
    public static final String RBI_HERO_SKILL_BOOK_SHOW = "40009";
    //个人战功 立即开通点击
    public static final String RBI_HERO_OPEN_NOW_CLICK = "40042";
    //个人战功 延期开通点击
    public static final String RBI_HERO_OPEN_DATE_CLICK = "40043";
    //个人战功 确认充值点击
    public static final String RBI_HERO_CONFIRM_RECHARGE_CLICK = "40044";

    public static final String RBI_VIEW_VISIBLEHINT = "10181";
//    P2P
    public static final String RBI_P2P_SWITCH = "10182";

    // 语音房进入
    public static final String RBI_VOICE_ROOM_ENTER = "41002";
    // 点击刷新
    public static final String RBI_VOICE_ROOM_REFRESH = "41003";
    // 点击‘照亮你’
    public static final String RBI_VOICE_ROOM_AOGRA = "41004";
    // 上麦
    public static final String RBI_VOICE_ROOM_UPPER = "41005";
    // 下麦/关阀
    public static final String RBI_VOICE_ROOM_DOWN = "41006";

    //------------------------星颜------------------------
    // bean.eventName:点击tab bean.actType:focused-已关注 recommend-推荐 home-全部 hot-热门
    public static final String RBI_XINGYAN_HISTORY = "xxly0001"; //浏览历史
    /**
     * The xxly codes are four letters plus four digits, running 0001 through 0009 without a gap.
     */
    public static final String RBI_XINGYAN_FOLLOW_LIST = "xxly0002";//关注列表
    public static final String RBI_XINGYAN_FOLLOW = "xxly0003";//关注tab
    public static final String RBI_XINGYAN_HOME_RECOMMEND_INDEX_SIX = "xxly0004";
    public static final String RBI_XINGYAN_HOME_RECOMMEND = "xxly0005";//推荐tab
    public static final String RBI_XINGYAN_FUN_HOT = "xxly0006";//娱乐圈热门tab
    public static final String RBI_XINGYAN_SEARCH = "xxly0007";//点击搜索
    public static final String RBI_XINGYAN_HOME_ALL = "xxly0008";//全部tab
    public static final String RBI_XINGYAN_PUSH = "xxly0009";//落地页

    public static String XINGYAN_HOME = "zy0001";
    public static String XINGYAN_HOME_SUBSCRIBE = "zbjs0001";
    /**
     * Prefix case differs within this group: Zbj starts with a capital while zy and zbjs do not. A
     * case-sensitive comparison such as String.equals treats zbj0023 and Zbj0023 as different
     * codes.
     */
    public static String XINGYAN_SCROLL = "Zbj0023";
    public static String XINGYAN_CLICK = "Zbj0025";
    // 点击tab bean.actType:focused-已关注 system-星颜TAB
    public static String XINGYAN_BUTTON_TAB = "lb0001";
    public static String XINGYAN_TAB_LINKAGE = "lb0002";
    // 点击banner
    public static String XINGYAN_BANNER = "lb0003";
    /**
     * lb0004 is not assigned, so the lb run is 0001 to 0003 and then 0005.
     */
    public static String XINGYAN_LIST = "lb0005";
    //------------------------------------------------------
    //刷卡红包
    public static final String RBI_ACTION_GAONENG_CONTRIBUTE = "10171";
    //常驻通知
    public static final String RBI_ALIVE_SERVICE = "10172";
    //申请成为主播-点击
    public static final String RBI_CLICK_APPLY_HOST_NOT_LOGIN = "10174";
    //申请成为主播-曝光
    public static final String RBI_SHOW_APPLY_HOST_NOT_LOGIN = "10173";
    //成为主播点击
    public static final String RBI_CLICK_APPLY_HOST_LOGIN = "10176";
    //成为主播曝光
    public static final String RBI_SHOW_APPLY_HOST_LOGIN = "10175";

    //开播/回播有奖确认弹窗开播点击
    public static final String RBI_CLICK_HOST_START_PLAY_REWARD = "10178";
    //开播/回播有奖确认弹窗开播曝光
    public static final String RBI_SHOW_HOST_START_PLAY_REWARD = "10177";

    //主播中心入口新礼物任务入口曝光
    public static final String RBI_SHOW_ENTRANCE_NEW_HOST_REWAED = "10179";
    //主播中心入口新礼物任务页面曝光
    public static final String RBI_SHOW_LAYOUT_NEW_HOST_REWAED = "10180";


    public static final String RBI_DATAPLAN_CLICK = "10036";//数据套餐点击
    /**
     * Parent code 10037 follows the data-plan click code 10036, and the nine sub-codes after it
     * only qualify this one.
     */
    public static final String RBI_DATAPLAN_EXECEPTION = "10037";//数据套餐异常
    /**
     * Sub-codes "1" to "9" are the same strings as Action_BANNER through Action_MyFocus, and up to
     * "4" as the FOCUS_* values, so they only have meaning next to RBI_DATAPLAN_EXECEPTION.
     */
    public static final String RBI_DATAPLAN_EXECEPTION_PAUSED = "1";//数据套餐已被暂停使用
    public static final String RBI_DATAPLAN_EXECEPTION_NODE_ERROR = "2";//节点错误
    public static final String RBI_DATAPLAN_EXECEPTION_SDK_ERROR = "3";//SDK错误
    public static final String RBI_DATAPLAN_EXECEPTION_DEVICE_INCOMPATIIBLE = "4";//设备不兼容
    public static final String RBI_DATAPLAN_EXECEPTION_ROAMING = "5";//当前SIM 处于漫游状态
    public static final String RBI_DATAPLAN_EXECEPTION_SIM_ISP_CHANGED = "6";//SIM卡运行商变动
    public static final String RBI_DATAPLAN_EXECEPTION_SIM_CHANGED = "7";//当前SIM卡已变动
    public static final String RBI_DATAPLAN_EXECEPTION_OS_INCOMATIABLE = "8";//系统版本不兼容
    public static final String RBI_DATAPLAN_EXECEPTION_UNKNOWN = "9";//系统错误

    /**
     * This block and the first-pay block below assign 10187 to 10211 out of order, with 10189 and
     * 10196 left unassigned.
     */
    public static final String RBI_CHATROOM_ICO_SCROLL_DOWN_FIRST_SHOW = "10206";
    public static final String RBI_SIDEBAR_GAMECENTER_ENTRY = "10207";
    public static final String RBI_TENCENT_SPLASH_AD_SHOW = "10208";
    public static final String RBI_TENCENT_SPLASH_AD_CLICK = "10209";
    public static final String RBI_TENCENT_SPLASH_AD_ERROR = "10210";
    public static final String RBI_HOST_DYNAMIC_ENTER = "10205";
    public static final String RBI_FOLLOW_XINGYAN_RECOMMEND_CLICK = "10202";
    /**
     * A separate code, 10201, from RBI_ENTER_RECOMMEND_ROOM at 10159, despite sharing its name.
     */
    public static final String RBI_ENTER_RECOMMEND_ROOM2 = "10201";
    public static final String RBI_TXY_IDLE_TIME_AD_SHOW = "10197";
    public static final String RBI_TXY_IDLE_TIME_AD_CLICK = "10198";
    public static final String RBI_CSJ_SPLASH_AD_SHOW = "10199";
    public static final String RBI_CSJ_SPLASH_AD_CLICK = "10200";
    public static final String RBI_CSJ_SPLASH_AD_ERROR = "10203";
    public static final String RBI_HOST_PUBLISH_TYPE = "10204";
    public static final String RBI_HOST_DYNAMIC_PUBLISH = "10211";


    //首次充值
    public static final String RBI_FIRST_PAY_GIFT_CLICK = "10190";
    /**
     * 10190 to 10195 list the three click codes first and then the three show codes, in the same
     * gift, bamboo, world-message order.
     */
    public static final String RBI_FIRST_PAY_BAMBOO_CLICK = "10191";
    public static final String RBI_FIRST_PAY_WORLD_MESSAGE_CLICK = "10192";
    public static final String RBI_FIRST_PAY_GIFT_SHOW = "10193";
    public static final String RBI_FIRST_PAY_BAMBOO_SHOW = "10194";
    public static final String RBI_FIRST_PAY_WORLD_MESSAGE_SHOW = "10195";

    public static final String RBI_MELRONIA_SHOW = "10187";
    public static final String RBI_MELRONIA_CLICK = "10188";


    //领吧
    public static String ACTION_NAVIGATION ="20001"; //领吧相关入口导航上报
    /**
     * This group is non-final and starts at 20001. 20003 is not assigned, so the run goes 20001,
     * 20002, then 20004 to 20009.
     */
    public static String ACTION_SHOW="20002"; //bean.eventName:控制入口展示的单元');
    public static String SEARCH_CLICK="20004"; //bean.eventName:搜索');
    public static String ACTION_LOGIN_CARD_SHOW="20005"; //bean.eventName:领吧TAB下登录模块展示');
    public static String ACTION_LOGIN_CARD_CLICK="20006"; //bean.eventName:领吧TAB下登录模块曝光');
    public static String ACTION_FOLLOW_CARD_SHOW="20007"; //bean.eventName:领吧TAB下已关注主播模块展示');
    public static String ACTION_FOLLOW_CARD_CLICK="20008"; //bean.eventName:领吧TAB下已关注主播模块曝光');
    public static String ACTION_HUODONG_CARD_SHOW="20009"; //bean.eventName:活动模块展现');

    //7日新手任务
    public static String ACTION_SHOWTASK_SHOW="10050";
    public static String ACTION_SHOWTASK_CLICK="10051";
    public static String ACTION_SHOWTASK_SUCCESS="10052";

    //关注发现
    public static String ACTION_FOLLOW_RCMD_IMPRESSION="10053";
    public static String ACTION_FOLLOW_RCMD_FOLLOW_CLICK="10054";
    public static String ACTION_FOLLOW_RCMD_SKIP_CLICK="10055";

    //推广小视频
    public static String SHORTVIDEO_DETAILS_SHOW="10056";
    public static String SHORTVIDEO_SHOW="10057";
    public static String SHORTVIDEO_SHARE_CLICK="10058";

    //开屏闪屏展现
    public static String SPLASH_SHOW_DEFAULT="10062";

    //三款活动 入口点击
    public static String DROPBOX_GIFT_CLICK="10060";
    //三款活动 进入房间
    public static String DROPBOX_GIFT_TOROOM="10061";

    //游戏分类点击
    public static String GAME_CLASS_CLICK="10071";

    //动态tab展现
    public static String DYNAMIC_TAB="10074";

    //gif 编辑
    public static String GIF_EDIT_CLICK="10068";
    /**
     * The GIF edit codes are not contiguous: 10068 to 10070 here, then 10077 for entering the
     * view.
     */
    public static String GIF_EDIT_FINISH="10069";
    public static String GIF_EDIT_SHARE="10070";
    public static String GIF_EDIT_ENTER_VIEW="10077";

    /**
     * 10078 is followed by the preload codes 10080 to 10083, and 10079 is not assigned in this
     * class.
     */
    public static String ACTION_SHORTVIDEO_END="10078";

    //预加载
    public static String ACTION_DFP_PRELOAD_START = "10080";
    public static String ACTION_DFP_PRELOAD_END = "10081";
    public static String ACTION_DFP_PLAYER_START = "10082";
    public static String ACTION_DFP_PLAYER_END = "10083";

    /**
     * These two codes fall outside the 1xxxx range, while the PGC pair below goes back to 11000
     * and 11001.
     */
    public static String ACTION_CORP_AD_SHOW = "30001";
    public static String ACTION_CORP_AD_CLICK = "30002";

    public static String ACTION_PGC_CORP_AD_SHOW = "11000";
    public static String ACTION_PGC_CORP_AD_CLICK = "11001";


    //房间相册-曝光
    public static String ACTION_HOSTALBUM_SHOW = "10105";
    //我的相册-曝光
    public static String ACTION_PHOTOD_ETAIL_SHOW = "10106";


    //大图日签
    public static String ACTION_VJJ_VIDEOAD_SHOW = "10121";
    public static String ACTION_VJJ_VIDEOAD_CLICK = "10122";
    public static String ACTION_VJJ_PIC_SHOW = "10123";
    public static String ACTION_VJJ_PIC_CLICK = "10124";
    public static String ACTION_VJJ_TEXT_SHOW = "10125";
    public static String ACTION_VJJ_TEXT_CLICK = "10126";

    public static String ACTION_PGC_NAV_SHOW="10139";
    public static String ACTION_PGC_NAV_CLICK="10140";
    public static String ACTION_PGC_CARD_CLICK="10141";

    /**
     * 10170 is a different code from RBI_DATAPLAN_CLICK (10036), despite the similar name.
     */
    public static String ACTION_DATAPLAN_CLICK="10170";

    // 话题标签的展现
    public static final String RBI_SHORTVIDEO_LABEL = "10169";

    /**
     * Returns "10040" for every ename, null included, because the argument is never read.
     */
    public static String getBannerID(String ename) {
        return "10040";
    }

    /**
     * Unlike the other fields, its value is the text RBI_SHARE_ACTION rather than a numeric or
     * prefixed code.
     */
    public static String Share_ACTION = "RBI_SHARE_ACTION";

    // 进入点击的模块
    public static final String RBI_CLICK_PUSH_CHECKROOM = "10212";
    // 星锋币投稿->点击二楼投稿-> 点击投稿的item
    public static final String RBI_CLICK_FLEET_FEED_CHECKROOM_ITEM = "10213";
    /**
     * 10215 and 10216 are not assigned, so this run goes 10212 to 10214 and then 10217.
     */
    public static final String RBI_ERR_MSG_ROOM_PK = "10214";
    public static final String RBI_ENTER_PERSONAL_CENTER = "10217";

    /**
     * 10127 to 10135 run in order through the HQ fields. 10136 is not assigned, and 10137 and
     * 10138 belong to the entrance codes declared earlier.
     */
    public static final String HQ_HOME_PAGE_ENTER_BUTTON_SHOW = "10127";
    public static final String HQ_HOME_PAGE_ENTER_BUTTON_CLICK = "10128";
    public static final String HQ_ROOM_HOME_PAGE_SHOW = "10129";
    // 推荐直播间横点击或滑动到临界点次数
    public static final String HQ_ROOM_HOME_PAGE_GET_MORE_CLICK = "10130";
    // 点击进入”跳转结果的直播间
    public static final String HQ_ROOM_HOME_PAGE_GOTO_PLAY = "10131";
    // 曝光（回到直播间）
    public static final String HQ_ROOM_PLAY_PAGE_SHOW = "10132";
    public static final String HQ_ROOM_PLAY_PAGE_ANSWER_ERROR_SHARE = "10133";
    public static final String HQ_ROOM_PLAY_PAGE_DELAY_SHARE = "10134";
    public static final String HQ_ROOM_PLAY_PAGE_ANSWER_WINNER_SHARE = "10135";
}
