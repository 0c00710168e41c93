package tv.panda.videoliveplatform.callback;

/**
 * The socket's connection events under the name the xingyan glue uses; the same as
 * ConnectionListener.
 */
public interface SocketCallback extends ConnectionListener {
}
