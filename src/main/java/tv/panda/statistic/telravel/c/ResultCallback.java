package tv.panda.statistic.telravel.c;

/**
 * The outcome of an HttpRequest: whether it succeeded, the response text, and the tag it was
 * sent with.
 */
public interface ResultCallback {
    boolean onResult(boolean bResult, String strResponse, String strContext);
}
