package tv.panda.network.api;

/**
 * The same as {@link tv.panda.network.http.NameEncoder}.
 */
public class StringEncoder extends tv.panda.network.http.NameEncoder {
}
