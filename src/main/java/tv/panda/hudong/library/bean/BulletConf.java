/*
 * Holds a single integer configuration value, levelhide.
 */
package tv.panda.hudong.library.bean;

public class BulletConf {
    public int levelhide;
}
