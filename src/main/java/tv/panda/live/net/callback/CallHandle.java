package tv.panda.live.net.callback;

/**
 * Handed to a RequestCallback when its request is made.
 */
public interface CallHandle {
}
