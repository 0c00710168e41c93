/*
 * Holds a PK give-up message: the PK's remaining time and sid, plus each host's id, score and
 * result, all as strings.
 */
package tv.panda.hudong.library.bean;

import java.util.List;

public class PKGiveUpEvent {

    public Data data;

    public static class Data {

        public PK pk;
        public List<Host> host;

    }

    public static class PK {

        public String time;  //PK剩余时间 传毫秒
        public String sid;

    }

    public static class Host {
        /**
         * score : 218
         * result : win
         */

        public String hostid;
        public String score;
        public String result;

    }
}
