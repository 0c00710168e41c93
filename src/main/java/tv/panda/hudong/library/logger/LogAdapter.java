/*
 * Output sink that receives a tag and an already formatted message at one of six priorities, from
 * verbose to wtf.
 */
package tv.panda.hudong.library.logger;

public interface LogAdapter {
    void v(String tag, String message);

    void d(String tag, String message);

    void i(String tag, String message);

    void w(String tag, String message);

    void e(String tag, String message);

    void wtf(String tag, String message);
}
