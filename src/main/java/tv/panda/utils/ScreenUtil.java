package tv.panda.utils;

/**
 * The same as {@link DisplayUtils}.
 */
public class ScreenUtil extends DisplayUtils {
}
