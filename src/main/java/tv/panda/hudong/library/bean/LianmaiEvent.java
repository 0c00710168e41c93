/*
 * Holds a Lianmai event: a target id, sender details in From and the payload in Data.
 */
package tv.panda.hudong.library.bean;

public class LianmaiEvent {

    public String to;

    public From from;

    public static class From {
//        type: 1直接排麦（不给主播弹消息）、2打开排麦浮层、3直接抱麦（不给主播弹消息）、4打开抱麦浮层、5打开轮麦浮层
        public int type = 1;
        public String xid;
        public String nickname;
        public String level;
        public String levelicon;
        public String avatar;
        public String hostid;
    }
    public static class Data {
        /**
         * title : 主播发起连麦
         */

        public String hostid;
        public String sid;
        public String title;
    }

    public Data data;
}
