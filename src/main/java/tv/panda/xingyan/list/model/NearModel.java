/*
 * Nearby-room response: a total count and the list of room items.
 */
package tv.panda.xingyan.list.model;

import java.util.List;

public class NearModel {
    public int total;
    public List<DefaultChannelListItemModel> items;
}
