package tv.panda.network.api;

/**
 * The same as {@link tv.panda.network.http.HttpResponseListener}.
 */
public interface ResponseListener extends tv.panda.network.http.HttpResponseListener {
}
