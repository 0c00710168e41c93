package tv.panda.videoliveplatform.event;

/**
 * A MessageEvent2 under the name its senders use; subscribers of MessageEvent2 get it too.
 */
public class FollowChangedEvent extends MessageEvent2 {
    public FollowChangedEvent(String message, String data) {
        super(message, data);
    }

    public FollowChangedEvent(String message, String data, boolean flag) {
        super(message, data, flag);
    }
}
