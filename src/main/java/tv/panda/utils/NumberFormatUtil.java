package tv.panda.utils;

/**
 * The same as {@link NumberUtils}.
 */
public class NumberFormatUtil extends NumberUtils {
}
