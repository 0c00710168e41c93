/*
 * Plain data holder for one list advertisement entry, with only public string fields.
 */
package tv.panda.hudong.library.model.list;

public class ListAd {
    public String id;
    public String name;
    public String img;
    public String actiontype;
    public String actionvalue;
    public String view_time;

}
