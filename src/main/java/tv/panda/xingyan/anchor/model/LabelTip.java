/*
 * Pairs a URL with a show flag meant to hold SHOW (1) or NOT_SHOW (0).
 */
package tv.panda.xingyan.anchor.model;

public class LabelTip {
    public static final int SHOW = 1;
    public static final int NOT_SHOW = 0;
    public int show;
    public String url;
}
