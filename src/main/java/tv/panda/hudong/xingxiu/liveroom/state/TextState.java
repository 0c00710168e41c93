/*
 * Public, mutable pair of a text string and a highlighted flag, both set at construction.
 */
package tv.panda.hudong.xingxiu.liveroom.state;

public class TextState {
    public boolean highlighted;
    public String text;

    public TextState(String text, boolean highlighted) {
        this.text = text;
        this.highlighted = highlighted;
    }
}
