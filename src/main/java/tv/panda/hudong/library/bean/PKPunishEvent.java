/*
 * Holds a PK punishment message with start time, duration and sid, plus each host's id, score and
 * result. Times are strings, so callers parse them, for example 10000 for a ten-second duration.
 */
package tv.panda.hudong.library.bean;

import java.util.List;

public class PKPunishEvent {

    public Data data;

    public static class Data {

        public PK pk;
        public List<Host> host;

    }

    public static class PK {

        public String punish_time;//惩罚开始时间	146616
        public String punish_duration;//惩罚持续时间 毫秒    10000
        public String sid;

    }

    public static class Host {
        /**
         * score : 60
         * result : loss
         */

        public String hostid;
        public String score;
        public String result;

    }
}
