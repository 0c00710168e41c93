/*
 * Holds one share text string, read through getText; there is no setter.
 */
package tv.panda.xingyan.anchor.model;

public class ShareContent {
    private String text;

    public String getText() {
        return text;
    }
}
