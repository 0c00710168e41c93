/*
 * Holds a single int flag, levelhide, which is 0 when unset.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class BulletConf {
    /**
     * levelhide : 0
     */
    public int levelhide;
}
