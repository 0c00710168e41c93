/*
 * Holds star-value level data: old and new level, level bounds and total experience.
 */
package tv.panda.hudong.xingyan.liveroom.model;

/**
 * @function msg，星值数据
 */

public class StarMsg {
    public int level_old;
    public int level_now;
    public float level_min;
    public float level_max;
    public float expr_all;
    public String type = "";
}
