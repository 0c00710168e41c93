package tv.panda.utils;

/**
 * The same as {@link NetworkUtil}.
 */
public class NetworkUtils2 extends NetworkUtil {
}
