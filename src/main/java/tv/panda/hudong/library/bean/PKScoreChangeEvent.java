/*
 * Holds a PK score update: one host's new score, and one user's score together with incr_score,
 * all as strings.
 */
package tv.panda.hudong.library.bean;

public class PKScoreChangeEvent {

    public Data data;

    public static class Data {

        public Host host;
        public User user;

    }

    public static class Host {
        /**
         * score : 989
         */

        public String hostid;
        public String score;

    }

    public static class User {
        /**
         * incr_score : 10
         * score : 242
         */

        public String rid;
        public String avatar;
        public String incr_score;
        public String score;

    }
}
