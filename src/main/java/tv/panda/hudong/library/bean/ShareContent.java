/*
 * No setter or constructor assigns text, so outside code cannot set it directly.
 */
package tv.panda.hudong.library.bean;

//分享
public class ShareContent {
    private String text;

    public String getText() {
        return text;
    }
}
