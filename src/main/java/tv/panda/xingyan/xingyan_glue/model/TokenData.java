/*
 * Holds the xy_time and xy_token string pair behind plain getters and setters. These names match
 * the query parameters sent by several API interfaces here, and both fields stay null until set.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class TokenData {

    private String xy_time;
    private String xy_token;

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
