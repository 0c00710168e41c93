/*
 * Holds int levels level_now and level_old, float level_max, level_min and expr_all, and a type
 * that starts empty rather than null.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class StarMsg {
    public String type = "";
    public int level_now;
    public int level_old;
    public float level_max;
    public float level_min;
    public float expr_all;
}
