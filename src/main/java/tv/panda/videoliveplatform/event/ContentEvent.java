/*
 * Event object that carries a message and a content string, both defaulting to empty.
 */
package tv.panda.videoliveplatform.event;

public class ContentEvent {

    public String message = "";
    public String content = "";

    public ContentEvent(String msg, String content) {
        message = msg;
        this.content = content;
    }

}
