/*
 * Plain data holder with a single public string field, conf.
 */
package tv.panda.hudong.library.biz.hero;

public class ConfigBean {

    public String conf;

}
