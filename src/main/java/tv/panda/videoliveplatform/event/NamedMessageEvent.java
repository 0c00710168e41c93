package tv.panda.videoliveplatform.event;

/**
 * A MessageEvent2 under the name its senders use; subscribers of MessageEvent2 get it too.
 */
public class NamedMessageEvent extends MessageEvent2 {
    public NamedMessageEvent(String message, String data) {
        super(message, data);
    }

    public NamedMessageEvent(String message, String data, boolean flag) {
        super(message, data, flag);
    }
}
