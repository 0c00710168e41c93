package tv.panda.videoliveplatform.listener;

/**
 * A handler of socket packets under the name the app's socket glue uses; the same as
 * callback.PacketHandler.
 */
public interface PacketHandler extends tv.panda.videoliveplatform.callback.PacketHandler {
}
