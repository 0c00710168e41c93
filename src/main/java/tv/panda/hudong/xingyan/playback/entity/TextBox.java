/*
 * Wraps one string set at construction and returned unchanged by getText.
 */
package tv.panda.hudong.xingyan.playback.entity;

public class TextBox {

    private String text;

    public TextBox(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
