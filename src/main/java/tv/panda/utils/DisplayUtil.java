package tv.panda.utils;

/**
 * The same as {@link DisplayUtils}.
 */
public class DisplayUtil extends DisplayUtils {
}
