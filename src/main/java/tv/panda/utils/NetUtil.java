package tv.panda.utils;

/**
 * The same as {@link NetworkUtil}.
 */
public class NetUtil extends NetworkUtil {
}
