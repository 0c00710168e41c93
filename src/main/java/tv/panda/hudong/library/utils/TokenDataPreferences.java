/*
 * Holds one process-wide pair of strings, a time and a token, in a singleton that is created
 * eagerly. The values live only in memory and stay null until their setters run. getInstance
 * always returns the same instance.
 */
package tv.panda.hudong.library.utils;

public class TokenDataPreferences {

    private String xy_time;
    private String xy_token;

    private static TokenDataPreferences ourInstance = new TokenDataPreferences();

    public static TokenDataPreferences getInstance() {
        return ourInstance;
    }

    private TokenDataPreferences() {
    }


    public String getXy_time() {
        return xy_time;
    }

    public void setXy_time(String xy_time) {
        this.xy_time = xy_time;
    }

    public String getXy_token() {
        return xy_token;
    }

    public void setXy_token(String xy_token) {
        this.xy_token = xy_token;
    }
}
