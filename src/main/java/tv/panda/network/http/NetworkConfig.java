package tv.panda.network.http;

/**
 * Image addresses made absolute (see {@link HttpClient#buildUrl(String)}).
 */
public class NetworkConfig {

    public static final String CHARSET = HttpClient.CHARSET;

    public static String buildImageUrl(String url) {
        return HttpClient.buildUrl(url);
    }
}
