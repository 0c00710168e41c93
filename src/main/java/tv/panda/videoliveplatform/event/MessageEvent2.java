package tv.panda.videoliveplatform.event;

/**
 * An app-wide event on the event bus: its name (the message) and a text that goes with it; some
 * senders add a flag.
 */
public class MessageEvent2 {
    private final String message;
    private final String data;
    private final boolean flag;

    public MessageEvent2(String message, String data) {
        this(message, data, false);
    }

    public MessageEvent2(String message, String data, boolean flag) {
        this.message = message;
        this.data = data;
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return message;
    }

    public String getAction() {
        return message;
    }

    public String getKey() {
        return message;
    }

    public String getMsgType() {
        return message;
    }

    public String getData() {
        return data;
    }

    public String getTag() {
        return data;
    }

    public String getExtra() {
        return data;
    }

    public boolean getFlag() {
        return flag;
    }
}
