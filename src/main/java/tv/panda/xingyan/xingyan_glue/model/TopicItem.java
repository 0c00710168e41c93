/*
 * A topic entry whose id, name, detail, url, start_time and end_time are all strings.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class TopicItem {

    public String detail;
    public String end_time;
    public String id;
    public String name;
    public String start_time;
    public String url;
}
