/*
 * Generic room-message envelope: header fields for sender, target, type, platform and style, plus
 * a payload in data whose class is fixed by T. The nested classes declare payload shapes using
 * only public fields and string constants. Nothing here parses messages or picks a payload class
 * from type. The copy constructor lets a caller reuse one message's header with a new payload.
 */
package tv.panda.hudong.library.model;

import java.util.List;

import tv.panda.hudong.library.bean.HeroMyInfoBean;
import tv.panda.hudong.library.bean.HeroUser;

/**
 * xy 消息model
 */
public class XYMsg<T> {

    /**
     * Null after either constructor; it must be assigned separately.
     */
    public T data;
    /**
     * Defaults to false and is not carried over by the copy constructor.
     */
    public boolean isAtMe;
    public String resid_xx;
    public String resid_xy;
    /**
     * The copy constructor copies this reference, so both messages share one RoomMsgUser and a
     * change made through either is visible in both.
     */
    public RoomMsgUser from;
    public String to;
    public String type;
    public String plat;
    public String style_type;
    public boolean isLocalSend;

    // 复制除 data 以外的消息头信息
    public XYMsg(XYMsg<?> storeMsg) {
        // storeMsg must not be null. Besides data, the copy also leaves isAtMe, resid_xx and
        // resid_xy at null or false, so set them again if they matter.
        this.from = storeMsg.from;
        this.to = storeMsg.to;
        this.type = storeMsg.type;
        this.plat = storeMsg.plat;
        this.style_type = storeMsg.style_type;
        this.isLocalSend = storeMsg.isLocalSend;
    }

    /**
     * Leaves every field null or false for the caller or a deserializer to fill.
     */
    public XYMsg() {

    }

    public static class RoomNoticeMsg {
        public String xid;
        public String notice;
    }

    public static class RoomStartMsg {
        public String xid;
        public String streamurl;
    }

    public static class HeroMessageBoardMsg {
        public String xid;
        public String avatar;
        public String nickName;
        public String rid;
        public HeroUser.HeroBean hero;
        public SystemText[] texts;
    }

    public static class HeroWorldBulletMsg {
        public String rid;
        public String xid;
        public String xtype;
        public String avatar;
        public String nickName;
        public String sitelevel;
        public String content;
        public String style;
    }

    public static class LuckyMsg {
        public static final String CUP_PACK = "guoqing";
        public static final String RED_PACKET = "redpack";

        public String xid;
        public String xtype;
        public String title;
        public String colortitle;
        public String text;
        public String style;
    }

    /**
     * 守护购买
     */
    public static class BuyGuardianMsg {
        public String xid;
        public GuardData guard;
        public HostData host;
        public UserData user;

        /**
         * GuardData, HostData and UserData are inner (non-static) classes. Code that creates one
         * directly needs an enclosing instance, as in msg.new GuardData().
         */
        public class GuardData {
            public String type;
            public String month;
            public String room_icon;
            /**
             * These constants sit beside type, but no code here checks that type holds one of
             * them.
             */
            public static final String TYPE_GUARD_BADGE_1 = "guard_badge_1";
            public static final String TYPE_GUARD_BADGE_2 = "guard_badge_2";
        }

        public class HostData {
            public String nick_name;
        }

        public class UserData {
            public String nick_name;
            public String rid;
            public String sitelevel;
        }
    }

    public static class StarValChangeMsg {
        public String xid;
        public String starval;
    }

    /**
     * 消费弹幕
     */

    public static class ConsumptionBarrageMsg {

        /**
         * Constant 1 declared next to the int skin field, which is 0 until set; nothing here
         * compares the two.
         */
        public static final int SKIN_ENABLE = 1;
        public String rid;
        public String nickname;
        public String avatar;
        public String level;
        public int number;
        public int skin;
        public int role;
        public String sitelevel;
        public String message;
        public String level_icon;
        /**
         * This resolves to the GuardData nested in ConsumptionBarrageMsg, not the same-named class
         * in BuyGuardianMsg; the two have different fields.
         */
        public GuardData guard;
        public int ballistic_index;

        public class UserData {
            public String user_icon;
        }

        /**
         * Like UserData, this is an inner class, so direct construction needs an enclosing
         * ConsumptionBarrageMsg instance. Its user field refers to the UserData declared just
         * above.
         */
        public class GuardData {

            public String type;
            public String status;
            public String end_time;

            public UserData user;
        }
    }

    /**
     * 赠送礼物
     */
    public static class GiftMsg {
        public String xtype;
        public String host_head;
        public int count;
        public String gift_type;
        public int coin;
        public String[] medal;
        public String head;
        public long room_order;
        public String host_nick;
        public String[] badges;
        public String gift_id;
        public int num;
        public int combo; // 连击数
        public String gift_all;
        public String gift_exp;
        public float expr_all;    //经验值
        public float level_min;   //主播当前等级经验最小值
        public float level_max;   //主播当前等级经验最大值
        public int level_now;     //主播当前等级
        public int level_old;     //主播之前等级
        public String cmbtag;     //连击标志
        public String cmbact;     //连击动作
        public String gift_name;
        /**
         * weighttime is an int here but a long in SiteGiftMsg. combo is an int here but a String
         * in SiteGiftMsg and GiftComboMsg. Values cannot be moved between these classes without
         * conversion.
         */
        public int weighttime;
    }

    public static class SiteGiftMsg {

        public String xtype;
        public String gift_id;
        public String host_nick;
        public String gift_name;
        public int num;
        public long weighttime;
        public int coin;
        public int card;
        public int prestige;
        public String subtitle_content;
        public String color_txt;
        public String vip_level;
        public String vip_cate;
        public String renew;
        /**
         * A String, unlike the int combo in GiftMsg, so any count sent here must be parsed before
         * doing arithmetic on it.
         */
        public String combo;

    }

    /**
     * 礼物连击
     */
    public static class GiftComboMsg {

        public String xtype;
        public String gift_id;
        public String host_nick;
        public String gift_name;
        public String combo;
        public String subtitle_content;

    }

    /**
     * 房管操作通知
     */
    public static class PermissionsMsg {
        public String xid;
        public String rid;
    }

    /**
     * 在线通知
     */
    public static class PersonnumMsg {
        public String xid;
        /**
         * An int that reads 0 when unset, so a zero alone does not show whether a count was
         * received.
         */
        public int personnum;
    }

    /**
     * 房间禁言通知
     */
    public static class ForbiddenMsg {
        public String xid;
        public String endtime;
        /**
         * C-style array syntax; the type is the same as String[] reason.
         */
        public String reason[];
    }

    /**
     * 房间公告
     */
    public static class NoticeMsg {
        public String font;
        public String size;
        public String text;
        public String color;
    }

    public static class RoomMsg {

        public String head;
        public String[] badges;
        public String[] medal;
        public String action;
        public String enter;
        public String special;
        public long room_order;
        public String level_icon;
        public HeroMyInfoBean hero;
    }

    public static class GuideMsg {
        public String text;
        public String font;
        public String size;
        public String color;
        /**
         * Shares MsgAction with SystemText and SystemMsg, so any change to that class affects all
         * three.
         */
        public MsgAction action;
    }

    public static class BambooMsg {

        public String text;
        public String color;
        public String size;
        public String height;
        public String special;
    }

    /**
     * 系统文字信息
     */
    public static class SystemText {
        public String text;
        public String icon;
        public String color;
        public String type;
        public String style;
        public MsgAction action;
        /**
         * These key names and the color values below are only constants. type and color are free
         * strings, and nothing here restricts them to these values.
         */
        public static final String SYSTEM_TEXT_KEY = "key";
        public static final String SYSTEM_TEXT_NICK = "nick";
        public static final String SYSTEM_TEXT_NUM = "num";
        public static final String SYSTEM_TEXT_COIN = "coin";

        /**
         * Each value is a #RRGGBB hex string, a format android.graphics.Color.parseColor accepts.
         */
        public static final String SYTEM_TEXT_COLOR_XINGXIU_CLIENT_GRAY = "#999999";
        public static final String SYTEM_TEXT_COLOR_XINGXIU_CLIENT_RED = "#FF535B";
        public static final String SYTEM_TEXT_COLOR_XINGXIU_CLIENT_GREEN = "#15B382";
        public static final String SYTEM_TEXT_COLOR_XINGXIU_CLIENT_YELLOW = "#F5A623";
        public static final String SYTEM_TEXT_COLOR_XINGXIU_CLIENT_ORANGE = "#FC7F4F";
        public static final String SYTEM_TEXT_COLOR_XINGXIU_CLIENT_BLACK = "#2B2B2B";


    }

    /**
     * 系统扩展消息
     */
    public static class MsgAction {
        public String id;
        /**
         * C-style declaration of a String array; it may be null or empty, and no length is fixed
         * here.
         */
        public String param[];
    }

    /**
     * 系统消息
     */
    public static class SystemMsg {
        public String text;
        public String xid;
        public String color;
        public String sitelevel;
        public String[] badges;
        public String[] medal;
        public SystemText[] texts;
        public String style;
        public MsgAction action;

        /**
         * Five style constants, lv1 to lv5; style is a free string and nothing here checks it
         * against them.
         */
        public static final String SYSTEM_MSG_STYLE_LV1 = "lv1";
        public static final String SYSTEM_MSG_STYLE_LV2 = "lv2";
        public static final String SYSTEM_MSG_STYLE_LV3 = "lv3";
        public static final String SYSTEM_MSG_STYLE_LV4 = "lv4";
        public static final String SYSTEM_MSG_STYLE_LV5 = "lv5";
    }

    /**
     * 抽奖
     */
    public static class LotteryJoinMsg {

        public String id;
        public int join_num;
        /**
         * Null until assigned; join_num is stored separately and is not derived from
         * members.size().
         */
        public List<String> members;

    }

    /**
     * 中奖
     */
    public static class LotteryBingoMsg {

        public String id;
        public String bingo_rid;   //中奖用户id
        public String bingo_name;  //中奖用户昵称
        public int type; //抽奖类型
        public PrizeGiftBean prize_gift;

        /**
         * A static nested class, so unlike the inner classes in BuyGuardianMsg it can be created
         * without an enclosing instance.
         */
        public static class PrizeGiftBean {

            public String mobile_img;
            public String name;
            public String pc_img;

        }
    }

    /**
     * 取消
     */
    public static class LotteryCancelMsg {

        public String id;
        public int cancel_type;

    }

    public static class ChatMsg {
        public RoomMsgUser at;
        public String[] badges;
        public String head;
        public HeroMyInfoBean hero;
        public int mHeroBulletNeatStatus;
        public String[] medal;
        public String special;
        public String text;
        /**
         * Unlike the other payloads, these four fields start with values. A new ChatMsg already
         * reads type chat, color #ffffff, size 1 and an empty font before anything is assigned.
         */
        public String type = "chat";
        public String color = "#ffffff";
        public String size = "1";
        public String font = "";
    }

    public static class FansGrp {
        public String hostid;
        public int level;
        public String name;
    }

    /**
     * The shape used for both the envelope's from field and ChatMsg.at.
     */
    public static class RoomMsgUser {
        public String avatar;
        public String exp;
        /**
         * Null unless fan-group data is assigned; the int level inside FansGrp reads 0 when unset.
         */
        public FansGrp fans_grp;
        public String nick;
        public String rid;
        public String role_name;
        public int role_val;
        public String sitelevel;
    }

    /**
     * Asks the room to fetch the assembly entry again; action names what to refresh.
     */
    public static class AssemblyEntryRefreshMsg {
        /**
         * A free string; no action names are declared here to check it against.
         */
        public String action;
    }

}
