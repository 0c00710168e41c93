package tv.panda.network.util;

/**
 * The same as {@link tv.panda.network.http.UrlUtils}.
 */
public class UrlUtil extends tv.panda.network.http.UrlUtils {
}
