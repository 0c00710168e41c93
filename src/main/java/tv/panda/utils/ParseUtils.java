package tv.panda.utils;

/**
 * The same as {@link NumberUtils}.
 */
public class ParseUtils extends NumberUtils {
}
