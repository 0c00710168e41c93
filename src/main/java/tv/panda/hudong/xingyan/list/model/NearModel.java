/*
 * Response for the nearby list; ListPresenter passes only items on to the view.
 */
package tv.panda.hudong.xingyan.list.model;

import java.util.List;

public class NearModel {
    public int total;
    public List<ListItemModel> items;
}
