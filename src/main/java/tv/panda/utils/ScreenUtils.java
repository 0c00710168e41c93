package tv.panda.utils;

/**
 * The same as {@link DisplayUtils}.
 */
public class ScreenUtils extends DisplayUtils {
}
