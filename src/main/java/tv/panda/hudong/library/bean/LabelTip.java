/*
 * Holds a url and a show flag taking NOT_SHOW (0) or SHOW (1).
 */
package tv.panda.hudong.library.bean;

public class LabelTip {
    public int show;
    public String url;

    public static final int NOT_SHOW = 0;
    public static final int SHOW = 1;
}
