/*
 * Holds the event IDs that statistics reporting tags user actions with, as String constants
 * grouped by screen under Chinese section notes. The groups cover live room and list pages, mobile
 * live billing, room lists, live-room buttons, two fan-team sets, the merged hot list, interaction
 * tabs, search, daily follow, PK, host and user cards, and room-guide sharing. The class has no
 * methods or state. Each field is a compile-time constant, so javac copies its value into every
 * class that reads it, and a changed value reaches those classes only after they are recompiled.
 */
package tv.panda.hudong.library.statistic;

/**
 * Most IDs are a letter prefix plus a zero-padded number, but numbers are not declared in order;
 * the first section runs 0002, 0001, 0013, 0009 and so on. One prefix can also appear in several
 * sections, so search the whole class for a prefix before taking a new number.
 */
public class DotIdConstant {



	//小玩儿界面
	public static final String XX_LIVE_TAB              = "xxzbj0002";//直播tab 入口  event_type(0)
	public static final String XX_NOT_LOGIN             = "xxzbj0001";//未登录  event_type(0)
	public static final String XX_HIGH_ENERGY           = "xxzbj0013";//高能时刻  event_type(0)
	/**
	 * Per its note this ID carries an event_type of 1 with two choices, 0 for a follow click and 1
	 * for cancelling a follow, rather than a separate ID per choice.
	 */
	public static final String XX_ROOM_FOLLOW           = "xxzbj0009";//房间-关注 event_type(1) 点击(0)取消关注(1)
	public static final String XX_RECEIVE_BAMBOO        = "xxzbj0011";//领取竹子  event_type(0)
	public static final String XX_ROOM_ACTIVITY         = "xxzbj0007";//直播间运营活动入口 event_type(0)点击(1)关闭
	/**
	 * Follow and like on the player share this one ID; its note tells them apart by 0 for follow
	 * and 1 for like.
	 */
	public static final String XX_ROOM_PLAYER           = "xxzbj0008";//直播间播放器 event_type(1)关注/点赞 关注(0)点赞(1)
	public static final String XX_ROOM_SHARE            = "xxzbj0010";//直播间分享  event_type(0)
	public static final String XX_SEND_RED_PACKET       = "xxzbj0005";//发送红包  不存在消息领取 event_type(0)
	public static final String XX_SECRET_CHAT           = "xxzbj0012";//悄悄话
	public static final String XX_LUCK_PACK             = "xxzbj0004";//打开福袋和广播点击查看  不存在消息领取红包 event_type(0)
	public static final String XX_GIFT_AND_PARCEL_PANEL = "xxzbj0003";//礼物面板和背包  event_type(0)
	public static final String XX_GIFT_MARQUEE          = "xxzbj0006";//跑马灯event_type(1)



	//小玩儿列表界面
	public static final String XX_LIST_BANNER                   = "xxlb0002";//来自小玩儿列表界面  banner 点击
	public static final String XX_LIST                          = "xxlb0001";//小玩儿列表界面 tab&list 点击  (标签排序+直播间排序)event_type(1)
	/**
	 * Named for a count rather than a tap: per its note it goes with the total number of items
	 * visible on the tab list page.
	 */
	public static final String XX_LIST_TOTAL_VISIBLE_ITEM_COUNT = "xxlb0003";//小玩儿tab列表页可见的item总数


	//移动直播间界面
	public static final String AGORA_CHARGE_COUNT = "SWPKXY01";//移动直播计费模块  计费次数 = 点击(0)+点击结束(1)+PK参加(2)+PK禁止参加(3)


	//星秀界面

	public static final String HUDONG_TAB_XINGXIU               = "jhxx0002";//来自榜单直播间
	public static final String HUDONG_TAB_XINGYAN               = "jhxx0002";//来自牌子直播间

	//星颜界面
	public static final String XINGYAN_BANNER_CLICK             = "lb0003";//来自星颜列表页面  banner 点击
	public static final String XINGYAN_LIST_CLICK               = "lb0005";//来自星颜列表页面  tab&list 点击  (标签排序+直播间排序)event_type(1)
	public static final String XINGYAN_LIST_SHOW               = "lb0008";//来自星颜列表页面 list展示
	public static final String XINGYAN_LIST_ANCHOR_TIPS               = "lb0007";//来自星颜列表页面 主播点击按钮


	//直播间 ctx
	public static final String XY_LIVE_ROOM_RED_PACKET_SEND = "gbxy1001";//送红包
	public static final String XY_LIVE_ROOM_TURNTABLE       = "gbxy1002";//转盘
	public static final String XY_LIVE_ROOM_MORE            = "gbxy1003";//更多
	public static final String XY_LIVEROOM_QUICK_GIFT       = "gbxy1004";//自定义礼物（礼物快捷赠送）
	public static final String XY_LIVE_ROOM_HOUR_RANK       = "gbxy1006";//小时榜

	/**
	 * These gbxx IDs pair with the gbxy IDs above by number for red packet (1001), turntable
	 * (1002) and quick gift (1004). But 1003 and 1006 name different buttons in the two sets, so a
	 * matching number does not always mean a matching button.
	 */
	public static final String XX_LIVEROOM_RED_PACKET       = "gbxx1001";//送红包
	public static final String XX_LIVEROOM_TURN_TABLE       = "gbxx1002";//转盘
	public static final String XX_LIVEROOM_PLAY_SET         = "gbxx1003";//版权iCon
	public static final String XX_LIVEROOM_QUICK_GIFT       = "gbxx1004";//自定义礼物（礼物快捷赠送）
	public static final String XX_LIVEROOM_FOLLOW           = "gbxx1006";//关注

	//移动直播-游戏(未合并热榜)
	public static final String FANS_TEAM_XY_ENTRANCE          = "fstxy0001";//粉丝团--入口--结果：若是活动期:红卡
	/**
	 * The fstxy set from 0001 to 0011 is mirrored number for number by the fstxx set in the next
	 * section, and in both sets 0008 to 0011 are noted as anchor-side entries.
	 */
	public static final String FANS_TEAM_XY_GIVE_TRUE_LOVE_CARD = "fstxy0002";//送真爱卡
	public static final String FANS_TEAM_XY_BADGE_LIST        = "fstxy0003";//牌子（徽章）列表--直播间进入
	public static final String FANS_TEAM_XY_RANK              = "fstxy0004";//牌子（徽章）最多列表
	public static final String FANS_TEAM_XY_QUESTION          = "fstxy0005";//答题--进入
	public static final String FANS_TEAM_XY_USE_BADGE         = "fstxy0006";//带阳间/隐身牌
	public static final String FANS_TEAM_XY_GO_ROOM           = "fstxy0007";//前往直播间
	public static final String FANS_TEAM_XY_ANCHOR_ENTRANCE   = "fstxy0008";//主播端-粉丝团入口-上周排名
	public static final String FANS_TEAM_XY_ANCHOR_RANK       = "fstxy0009";//主播端-粉丝团-上周排名
	public static final String FANS_TEAM_XY_ANCHOR_QUESTION   = "fstxy0010";//主播端-粉丝团答题
	public static final String FANS_TEAM_XY_ANCHOR_CHANGE     = "fstxy0011";//主播端-转盘

	//移动直播插件-游戏(融合新版热榜)
	public static final String FANS_TEAM_XX_ENTRANCE          = "fstxx0001";// 粉丝团-标题菜单
	public static final String FANS_TEAM_XX_GIVE_TRUE_LOVE_CARD = "fstxx0002";// 送真爱卡
	public static final String FANS_TEAM_XX_BADGE_LIST        = "fstxx0003";// 个人等级列表
	public static final String FANS_TEAM_XX_RANK              = "fstxx0004";// 粉丝团-排名
	public static final String FANS_TEAM_XX_QUESTION          = "fstxx0005";// 粉丝团-答题
	public static final String FANS_TEAM_XX_USE_BADGE         = "fstxx0006";// 粉丝团-我要隐身/解除隐身
	public static final String FANS_TEAM_XX_GO_ROOM           = "fstxx0007";// 前往房间按钮点击（仅房主）
	public static final String FANS_TEAM_XX_ANCHOR_ENTRANCE   = "fstxx0008";// 主播端-粉丝团入口-上周排名
	public static final String FANS_TEAM_XX_ANCHOR_RANK       = "fstxx0009";// 主播端-粉丝团-上周排名
	public static final String FANS_TEAM_XX_ANCHOR_QUESTION   = "fstxx0010";// 主播端-粉丝团答题
	public static final String FANS_TEAM_XX_ANCHOR_CHANGE     = "fstxx0011";// 主播端-转盘

	//移动直播和游戏融合新版热榜
	public static final String Hudong_RANK      = "jhbd0001";//互动tab 移动直播和游戏融合新版热榜


	//新版互动页面(含榜单
	public static final String HUDONG_TAB_RECOMMEND             = "jhtj0002";//来自推荐页面
	/**
	 * This section mixes prefixes. jhxr0001 here and jhxr0002 below share their prefix with the
	 * newer-list counters jhxr0003 and jhxr0005 further down, and jhtj is also used by the
	 * recommend-page section.
	 */
	public static final String HUDONG_TAB_NEWER                 = "jhxr0001";//来自新人页面
	public static final String NEWER_ROOM = "jhxr0002";//来自新人互动
	public static final String HUDONG_TAB_PK                    = "jhtj0012";//来自pk直播间
	public static final String HUDONG_TAB_RADIO                 = "dtlb0002";//来自电台直播间
	public static final String HUDONG_TAB_VIDEO                 = "jhxsp0002";//来自视频页面
	public static final String HUDONG_TAB_ACTIVITY              = "dtlbw0004";//来自活动列表页面

	//搜索页
	public static final String LIST_SEARCH_START = "ss0001";//搜索框点击
	/**
	 * Search IDs run ss0001 to ss0005 in declared order: the box tap, an item tap, then one per
	 * result tab for live, room and game category.
	 */
	public static final String LIST_SEARCH = "ss0002";//搜索item点击
	public static final String LIST_SEARCH_CLICK_TAB_LIVE = "ss0003";//直播tab点击
	public static final String LIST_SEARCH_CLICK_TAB_ROOM = "ss0004";//房间tab点击
	public static final String LIST_SEARCH_CLICK_TAB_GAME = "ss0005";//游戏分类tab点击

	//每日关注
	public static final String LIST_FOLLOW_START = "gz0001";//入口
	/**
	 * gz0001 is the entry; gz0002 to gz0004 are all taps on a person, split by the list the person
	 * appeared in.
	 */
	public static final String LIST_FOLLOW_PERSON = "gz0002";//人点击
	public static final String LIST_FOLLOW_HISTORY = "gz0003";//新增历史人点击
	public static final String LIST_FOLLOW_GUESS_LOVE = "gz0004";//猜你喜欢人点击

	//PK
	public static final String PK_VOTE = "pkgz0001"; // 入口
	/**
	 * PK IDs use two prefixes: pkgz for the entry, personal contribution list and gift, and pkzb,
	 * starting at PK_BUTTON, for the anchor button and the challenge controls.
	 */
	public static final String PK_CONTRIBUTION_USER = "pkgz0002"; // 个人贡献榜
	public static final String PK_GIVE_GIFT = "pkgz0003"; // 赠送礼物

	public static final String PK_BUTTON = "pkzb0001"; // 主播按钮
	public static final String PK_START_CHALLENGE = "pkzb0002"; // 发起挑战
	/**
	 * Noted as invite like PK_INVITE, yet the two carry different IDs, pkzb0003 and pkzb0007.
	 */
	public static final String PK_CHALLENGE_BUTTON = "pkzb0003"; // 邀请
	public static final String PK_ABANDON = "pkzb0004"; // 放弃挑战
	public static final String PK_CLOSE = "pkzb0005"; // 关闭
	public static final String PK_CONTRIBUTION_ANCHOR = "pkzb0006"; // 贡献榜
	public static final String PK_INVITE = "pkzb0007"; // 邀请

	//新版互动页面(移动直播和游戏的json
	public static final String RECOMMEND_XINGYAN_ROOM             = "jhtj0008";//来自推荐页星颜前5个直播间
	public static final String RECOMMEND_XINGXIU_ROOM             = "jhtj0009";//推荐页星秀前5个直播间
	public static final String RECOMMEND_XINGYAN_MORE             = "jhtj0010";//推荐页星颜更多
	public static final String RECOMMEND_XINGXIU_MORE             = "jhtj0011";//推荐页星秀更多
	public static final String RECOMMEND_ANCHOR             = "jhtj0006";//推荐页开播点击
	public static final String RECOMMEND_BANNER             = "jhtj0001";//banner点击
	public static final String RECOMMEND_HOT             = "jhtj0003";//热门房间点击
	public static final String RECOMMEND_RADIO_LIST             = "dtlb0004";//电台页面更多热门电台点击
	/**
	 * Per its note, the number of visible rooms reported with this ID is handled by hand for a
	 * 720P screen.
	 */
	public static final String RECOMMEND_VISBLE_ROOM             = "jhtj0007";//星颜星秀列表手动处理可见房间个数(当前720P)
	public static final String RECOMMEND_RADIO_ROOM             = "dtlb0005";//电台页面推荐电台列表个数
	public static final String RECOMMEND_SWIPE_DOWN_REFRESH = "jhtj0004";//推荐页下拉刷新
	public static final String RECOMMEND_ACTIVITY  = "jhtj0014";//推荐页面 活动点击
	public static final String RADIO_BANNER_CLICK   = "dtlb0001";//来自电台页面 banner点击
	public static final String RADIO_RECOMMOND_LIST_CLICK   = "dtlb0003";//来自电台页面 推荐电台列表点击
	public static final String RADIO_ACTIVITY_LIST_CLICK   = "dtlb0005"; //来自电台页面  活动列表点击

	/**
	 * The jhtj numbers declared here run 0001 to 0014 across two sections with 0005 unused, so
	 * 0005 and anything above 0014 are free in this class.
	 */
	public static final String VIDEO_PAGE  = "jhtj0013";//推荐页面 视频tab点击

	/**
	 * Per its note this ID reports a total, given as ten at 720P, rather than a single click.
	 */
	public static final String NEWER_LIST_TOTAL_VISIBLE_ITEM_COUNT   = "jhxr0005";//新人互动点击总数10个(当前720P)
	public static final String NEWER_SWIPE_DOWN_REFRESH   = "jhxr0003";// 新人互动下拉刷新总数



	//主播端礼物池/背包
	public static final String LIVE_XX_HOST_CARD_AT_CLICK = "gbxx1013";//主播小卡片@
	/**
	 * Host-card IDs form matching sets, gbxx1012 to gbxx1017 and gbxy1012 to gbxy1017, where the
	 * same number names the same button: 1012 guard, 1013 @, 1014 follow, 1015 gift, 1016 honor,
	 * 1017 enter room.
	 */
	public static final String LIVE_XX_HOST_CARD_CHAT_CLICK = "gbxx1014";//主播小卡片关注
	public static final String LIVE_XX_HOST_CARD_GIFT_CLICK = "gbxx1015";//主播小卡片礼物
	public static final String LIVE_XX_HOST_CARD_GLORY_CLICK = "gbxx1016";//主播小卡片荣誉
	public static final String LIVE_XX_HOST_CARD_ENTER_CLICK = "gbxx1017";//主播小卡片进房间
	public static final String LIVE_XX_HOST_CARD_GUARD_CLICK = "gbxx1012";//主播小卡片守护
	public static final String LIVE_XY_HOST_CARD_AT_CLICK = "gbxy1013";//主播小卡片@
	public static final String LIVE_XY_HOST_CARD_CHAT_CLICK = "gbxy1014";//主播小卡片关注
	public static final String LIVE_XY_HOST_CARD_GIFT_CLICK = "gbxy1015";//主播小卡片礼物
	public static final String LIVE_XY_HOST_CARD_GLORY_CLICK = "gbxy1016";//主播小卡片荣誉
	public static final String LIVE_XY_HOST_CARD_ENTER_CLICK = "gbxy1017";//主播小卡片进房间
	public static final String LIVE_XY_HOST_CARD_GUARD_CLICK = "gbxy1012";//主播小卡片守护

	/**
	 * User-card IDs 1018 to 1024 follow the same XX and XY pairing. 1018 to 1020 are the own
	 * card's gift, honor and enter-room buttons, and 1021 to 1024 are another user's @, gift,
	 * honor and enter-room.
	 */
	public static final String LIVE_XX_USER_CARD_MY_GIFT_CLICK = "gbxx1018";//用户小卡片--私人礼物
	public static final String LIVE_XX_USER_CARD_MY_GLORY_CLICK = "gbxx1019";//用户小卡片--我的荣誉
	public static final String LIVE_XX_USER_CARD_MY_ENTER_CLICK = "gbxx1020";//用户小卡片--我的进房间
	public static final String LIVE_XX_USER_CARD_TA_AT_CLICK = "gbxx1021";//用户小卡片--他@
	public static final String LIVE_XX_USER_CARD_TA_GIFT_CLICK = "gbxx1022";//用户小卡片--他的礼物
	public static final String LIVE_XX_USER_CARD_TA_GLORY_CLICK = "gbxx1023";//用户小卡片--他的荣誉
	public static final String LIVE_XX_USER_CARD_TA_ENTER_CLICK = "gbxx1024";//用户小卡片--他的进房间
	public static final String LIVE_XY_USER_CARD_MY_GIFT_CLICK = "gbxy1018";//用户小卡片--私人礼物
	public static final String LIVE_XY_USER_CARD_MY_GLORY_CLICK = "gbxy1019";//用户小卡片--我的荣誉
	public static final String LIVE_XY_USER_CARD_MY_ENTER_CLICK = "gbxy1020";//用户小卡片--我的进房间
	public static final String LIVE_XY_USER_CARD_TA_AT_CLICK = "gbxy1021";//用户小卡片--他@
	public static final String LIVE_XY_USER_CARD_TA_GIFT_CLICK = "gbxy1022";//用户小卡片--他的礼物
	public static final String LIVE_XY_USER_CARD_TA_GLORY_CLICK = "gbxy1023";//用户小卡片--他的荣誉
	public static final String LIVE_XY_USER_CARD_TA_ENTER_CLICK = "gbxy1024";//用户小卡片--他的进房间

	/**
	 * Viewer IDs 1007 to 1009 pair the same way: room viewer count, another user's nickname, one's
	 * own nickname.
	 */
	public static final String LIVE_XX_ROOM_VIEWER_CLICK = "gbxx1007";//房间人数
	public static final String LIVE_XX_ROOM_VIEWER_NICKNAME_CLICK = "gbxx1008";//他的昵称
	public static final String LIVE_XX_ROOM_VIEWER_MY_NICKNAME_CLICK = "gbxx1009";//我的昵称
	public static final String LIVE_XY_ROOM_VIEWER_CLICK = "gbxy1007";//房间人数
	public static final String LIVE_XY_ROOM_VIEWER_NICKNAME_CLICK = "gbxy1008";//他的昵称
	public static final String LIVE_XY_ROOM_VIEWER_MY_NICKNAME_CLICK = "gbxy1009";//我的昵称

	//房间引导分享
	public static final String LIVE_XX_ROOM_GUIDE_CLICK = "gbxx1011";//分享
	/**
	 * The guide tap has one ID per variant, gbxx1011 and gbxy1011; the *_TYPE constants that
	 * follow are not event IDs.
	 */
	public static final String LIVE_XY_ROOM_GUIDE_CLICK = "gbxy1011";//分享
	/**
	 * The *_TYPE values are one-digit codes, equal in the XX and XY variants: 0 follow, 1 gift, 2
	 * share, 3 bamboo, 4 fan badge, 5 PK. They are declared in the order 2, 0, 1, 4, 3, 5.
	 */
	public static final String LIVE_XX_ROOM_GUIDE_CLICK_SHARE_TYPE = "2";//分享
	public static final String LIVE_XY_ROOM_GUIDE_CLICK_SHARE_TYPE = "2";//分享
	public static final String LIVE_XX_ROOM_GUIDE_CLICK_FOLLOW_TYPE = "0";//关注
	public static final String LIVE_XY_ROOM_GUIDE_CLICK_FOLLOW_TYPE = "0";//关注
	public static final String LIVE_XX_ROOM_GUIDE_CLICK_GIFT_TYPE = "1";//送礼
	public static final String LIVE_XY_ROOM_GUIDE_CLICK_GIFT_TYPE = "1";//送礼
	public static final String LIVE_XX_ROOM_GUIDE_CLICK_FANS_TYPE="4";//粉丝勋章
	public static final String LIVE_XY_ROOM_GUIDE_CLICK_FANS_TYPE="4";//粉丝勋章
	public static final String LIVE_XX_ROOM_GUIDE_CLICK_BAMBOO_TYPE = "3";//领取竹子
	public static final String LIVE_XY_ROOM_GUIDE_CLICK_BAMBOO_TYPE = "3";//领取竹子
	public static final String LIVE_XX_ROOM_GUIDE_CLICK_PK_TYPE="5";//PK
	public static final String LIVE_XY_ROOM_GUIDE_CLICK_PK_TYPE="5";//PK

}
