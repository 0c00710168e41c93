package tv.panda.hudong.list.model;

import java.util.List;

/**
 * List response with entries, banners and a total; the follow presenters read only items.
 */
public class ListModel {
    public List<ListItem> items;
    public List<Banner> banners;
    public int total;
}
