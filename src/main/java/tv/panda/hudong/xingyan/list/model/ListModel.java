/*
 * Response for one page: ListPresenter shows items and passes listac to the view's showActivity.
 */
package tv.panda.hudong.xingyan.list.model;

import java.util.List;

public class ListModel {

    public int total;
    public ListItemModel listac;
    public List<ListItemModel> items;
    public List<BannerModel> banners;

}
