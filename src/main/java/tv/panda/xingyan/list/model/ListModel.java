/*
 * One page of room items with their total count, plus a separate listac item.
 */
package tv.panda.xingyan.list.model;

import java.util.List;

public class ListModel {

    //总数量
    public int total;

    public List<DefaultChannelListItemModel> items;

    public DefaultChannelListItemModel listac;
}
