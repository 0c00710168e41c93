package tv.panda.network.callback;

/**
 * The same as {@link tv.panda.network.http.HttpResponseListener}.
 */
public interface ResponseCallback extends tv.panda.network.http.HttpResponseListener {
}
