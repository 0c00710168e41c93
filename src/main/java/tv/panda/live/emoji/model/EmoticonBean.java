/*
 * Pairs an icon path with the bracketed text token that stands for it.
 */
package tv.panda.live.emoji.model;

public class EmoticonBean {
    public String iconUri;
    public String content;

    public EmoticonBean() {
    }

    public EmoticonBean(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }
}
