/*
 * Carries one gift message: its target, type, sender details and gift payload, plus a flag that is
 * false by default for messages sent from this device.
 */
package tv.panda.hudong.xingyan.liveroom.model;

/**
 * @function 礼物msg_data数据
 */

public class GiftMsgData {
    public String to = "";
    public String type = "";
    /**
     * From and MessageData are inner, non-static classes, so each instance belongs to an enclosing
     * GiftMsgData. These initializers build them so that from and data start non-null, and string
     * fields start empty.
     */
    public From from = new From();
    public MessageData data = new MessageData();

    public boolean isLocalSend;

    public class MessageData {
        public String gift_id = "";
        public String gift_name = "";
        public int count;
        public String head = "";
        public String room_order = "";
        public String host_nick = "";
        public String host_head = "";
        public int combo;
        public int combact;
        public String cmbtag;

        public int level_old;
        public int gift_exp;
        public int level_now;
        public String level_icon = "";
        public float level_min;
        public float level_max;
        public float expr_all;
        public float gift_all;
    }

    public class From{
        public String rid = "";
        public String nick = "";
        public String role_name = "";
        public long role_val;
        public long exp;
    }
}
