/*
 * Stand-in for the kd.push client library: one message that the server pushed.
 */
package kd.push.model;

public class PushMessage {
    private final String content;

    public PushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
