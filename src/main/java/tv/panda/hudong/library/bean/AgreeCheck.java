/*
 * Holds a show flag with a title and content text.
 */
package tv.panda.hudong.library.bean;

public class AgreeCheck {
    public int show;
    public String title;
    public String content;
}
