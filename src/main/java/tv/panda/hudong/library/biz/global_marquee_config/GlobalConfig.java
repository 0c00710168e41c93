/*
 * Plain data holder with a conf string, an int total and a sign.
 */
package tv.panda.hudong.library.biz.global_marquee_config;

public class GlobalConfig {
    public String conf;
    public int total;
    public String sign;
}
