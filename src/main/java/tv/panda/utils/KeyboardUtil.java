package tv.panda.utils;

/**
 * The same as {@link KeyboardUtils}.
 */
public class KeyboardUtil extends KeyboardUtils {
}
