/*
 * Mall entry: string ids and a date string, with an int number that defaults to 0.
 */
package tv.panda.xingyan.xingyan_glue.model;

public class MallListItem {
    public String goods_id;
    public String type;
    public int number;
    public String effective_date;
}
