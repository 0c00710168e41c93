package tv.panda.network.listener;

/**
 * The same as {@link tv.panda.network.http.HttpResponseListener}.
 */
public interface ResponseListener extends tv.panda.network.http.HttpResponseListener {
}
