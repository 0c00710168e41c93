package tv.panda.videoliveplatform.listener;

/**
 * A listener of socket messages, registered with the app's MessageListenerRegistrar; it handles
 * the packets it is given.
 */
public interface MessageListener extends tv.panda.videoliveplatform.callback.PacketHandler {
}
