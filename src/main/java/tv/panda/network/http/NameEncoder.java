package tv.panda.network.http;

/**
 * URL-encodes names for query strings (see {@link HttpClient#encode}).
 */
public class NameEncoder {

    public static String encode(String text) {
        return HttpClient.encode(text);
    }
}
