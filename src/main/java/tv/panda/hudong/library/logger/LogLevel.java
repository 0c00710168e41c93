/*
 * Two-valued log level, FULL or NONE; the enum itself defines no other states or behavior.
 */
package tv.panda.hudong.library.logger;

public enum LogLevel {
    FULL,
    NONE;

    private LogLevel() {
    }
}
