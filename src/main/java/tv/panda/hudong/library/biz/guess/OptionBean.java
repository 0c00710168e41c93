/*
 * Holds two option records, a and b, each with host id, label, support, ratio and score; AInfo
 * stores score as an int and BInfo as a String.
 */
package tv.panda.hudong.library.biz.guess;

public class OptionBean {

    public AInfo a;
    public BInfo b;

    public static class AInfo {

        public String hostid;
        public String label;
        public String support;
        public float ratio;
        public int score;


    }

    public static class BInfo {

        public String score;
        public String hostid;
        public String label;
        public String support;
        public float ratio;

    }
}
