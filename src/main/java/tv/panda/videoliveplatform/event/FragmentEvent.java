package tv.panda.videoliveplatform.event;

/**
 * A MessageEvent2 under the name its senders use; subscribers of MessageEvent2 get it too.
 */
public class FragmentEvent extends MessageEvent2 {
    public FragmentEvent(String message, String data) {
        super(message, data);
    }

    public FragmentEvent(String message, String data, boolean flag) {
        super(message, data, flag);
    }
}
