/*
 * Holds one task returned by task/list, with progress current out of max.
 */
package tv.panda.hudong.xingyan.liveroom.model;

public class TrueLoveTask {

    public String icon;
    public String title;
    public String content;
    public int status;
    public int current;
    public int max;

}
