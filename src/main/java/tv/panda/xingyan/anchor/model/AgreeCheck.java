/*
 * Holds a title, a content text and an integer show flag.
 */
package tv.panda.xingyan.anchor.model;

public class AgreeCheck {
    public String content;
    public int show;
    public String title;
}
