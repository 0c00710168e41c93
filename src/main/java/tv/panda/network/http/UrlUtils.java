package tv.panda.network.http;

/**
 * Image addresses as the server sends them, made absolute (see {@link HttpClient#buildUrl(String)}).
 */
public class UrlUtils {

    public static String getImageUrl(String url) {
        return HttpClient.buildUrl(url);
    }
}
