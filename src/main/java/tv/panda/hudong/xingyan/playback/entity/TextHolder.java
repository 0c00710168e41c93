/*
 * Same shape as TextBox: one string fixed at construction, returned by getText.
 */
package tv.panda.hudong.xingyan.playback.entity;

public class TextHolder {

    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
