/*
 * Holds a PK stop message: the sid and each host's id, score and result as strings.
 */
package tv.panda.hudong.library.bean;

import java.util.List;

public class PKStopEvent {

    public Data data;

    public static class Data {

        public PK pk;
        public List<Host> host;
    }

    public static class PK {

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
