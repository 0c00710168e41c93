/*
 * A gift message made of a sender (From) and a payload (MessageData). The constructors fill String
 * fields with "" so that readers see empty text rather than null, while numeric fields start at 0.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class GiftMsgData {
    public String to;
    public String type;
    public From from;
    public MessageData data;

    /**
     * Builds from and data up front, so nested fields can be read straight away without a null
     * check on the containers.
     */
    public GiftMsgData() {
        to = "";
        type = "";
        from = new From();
        data = new MessageData();
    }

    public class From {
        public String rid;
        public String nick;
        public String level_icon;
        public long exp;
        public long level_now;
        public long level_old;
        public long level_min;
        public long level_max;
        public long role_val;
        public String role_name;

        public From() {
            rid = "";
            nick = "";
            level_icon = "";
            role_name = "";
        }
    }

    public class MessageData {
        public String gift_id;
        public String gift_name;
        public int count;
        public String head;
        public int combo;
        public int combact;
        public String cmbtag;
        public int level_now;
        public int level_old;
        /**
         * level_min, level_max, gift_all and expr_all are floats here, whereas From keeps its
         * level bounds as longs.
         */
        public float level_min;
        public float level_max;
        public int gift_exp;
        public float gift_all;
        public float expr_all;

        public String room_order;
        public String host_nick;
        public String host_head;
        public String level_icon;

        /**
         * Sets the String fields to "" except cmbtag, which stays null.
         */
        public MessageData() {
            gift_id = "";
            gift_name = "";
            head = "";
            room_order = "";
            host_nick = "";
            host_head = "";
            level_icon = "";
        }
    }
}
