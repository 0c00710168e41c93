/*
 * One page of the room list response: the total count, the room items and the banners.
 */
package tv.panda.hudong.xingxiu.list.model;

import java.util.List;

public class ListModel {
    public int total;
    public List<ListItemModel> items;
    public List<BannerModel> banners;

}
