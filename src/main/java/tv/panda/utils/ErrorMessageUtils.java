package tv.panda.utils;

/**
 * A server error message ready to show (see {@link StringUtils#formatMessage}).
 */
public class ErrorMessageUtils {

    public static String getErrorText(String errmsg) {
        return StringUtils.formatMessage(errmsg);
    }

    public static String getErrorMessage(String errmsg) {
        return StringUtils.formatMessage(errmsg);
    }
}
