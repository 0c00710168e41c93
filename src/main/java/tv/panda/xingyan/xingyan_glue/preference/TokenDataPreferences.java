/*
 * In-memory singleton that holds the token string and its time string for API calls such as the
 * lottery request. It is created eagerly, is not persisted, and both values stay null until a
 * setter is called.
 */
package tv.panda.xingyan.xingyan_glue.preference;

/**
 * 功能：  token缓存类
 */

public class TokenDataPreferences {

    private String xy_token;
    private String xy_time;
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
