/*
 * Task entry with title, content and icon strings, plus int status, current and max.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class TrueLoveTask {

    public String title;
    public String content;
    public String icon;
    public int status;
    public int current;
    public int max;
}
