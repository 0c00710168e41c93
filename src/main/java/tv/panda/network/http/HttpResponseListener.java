package tv.panda.network.http;

/**
 * The answer to an {@link HttpClient} request, on the main thread: success, the body (or the
 * error text) and the tag the request was sent with.
 */
public interface HttpResponseListener {

    boolean onResponse(boolean success, String response, String tag);
}
