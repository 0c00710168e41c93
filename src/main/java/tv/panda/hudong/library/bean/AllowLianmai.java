/*
 * Holds a boxed status flag, which can be null, and a url.
 */
package tv.panda.hudong.library.bean;

public class AllowLianmai {
    public Boolean status;
    public String url;
}
