/*
 * Logging front end. init and getSettings expose a Settings object, and t returns a printer for a
 * one-off tag and method count. The other methods log formatted messages, objects, JSON, XML, or a
 * raw priority, tag and throwable.
 */
package tv.panda.hudong.library.logger;

public interface Printer {
    Settings init(String tag);

    Settings getSettings();

    Printer t(String tag, int methodCount);

    void d(String message, Object... args);

    void d(Object object);

    void e(String message, Object... args);

    void e(Throwable throwable, String message, Object... args);

    void w(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);

    void json(String json);

    void xml(String xml);

    void log(int priority, String tag, String message, Throwable throwable);

    void resetSettings();
}
