/*
 * Package-private static helpers for the logger: a null-safe emptiness test, content equality that
 * works across CharSequence types, and rendering a throwable's stack trace into a string.
 */
package tv.panda.hudong.library.logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

final class Helper {
    private Helper() {
    }

    static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * The same reference, including both null, gives true, and exactly one null gives false.
     * Unequal lengths give false. Two Strings use String.equals, and any other pair is compared
     * char by char, so the String "ab" equals a StringBuilder holding "ab".
     */
    static boolean equals(CharSequence first, CharSequence second) {
        if (first == second) {
            return true;
        } else if (first != null && second != null) {
            int length = first.length();
            if (length != second.length()) {
                return false;
            } else {
                if (first instanceof String && second instanceof String) {
                    return first.equals(second);
                } else {
                    for (int i = 0; i < length; ++i) {
                        if (first.charAt(i) != second.charAt(i)) {
                            return false;
                        }
                    }

                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Returns "" for null, and also when any throwable in the cause chain is an
     * UnknownHostException, so those failures log no trace. Otherwise returns the full
     * printStackTrace text.
     */
    static String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        } else {
            // Skip stack traces caused by unknown hosts
            for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
                if (cause instanceof UnknownHostException) {
                    return "";
                }
            }

            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            // Flushed before reading, so all written text is in the StringWriter buffer.
            printWriter.flush();
            return stringWriter.toString();
        }
    }
}
