/*
 * Gson maps a task-list response whose data holds a count and items, each read into a
 * NewAnchorModel; missing keys leave count 0 and an empty list.
 */
package tv.panda.live.biz2.model.newanchor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import tv.panda.live.net2.BaseModel;

public class NewAnchorTaskListModel extends BaseModel {

    @SerializedName("data")
    public NewAnchorListItem data = new NewAnchorListItem();

    public static class NewAnchorListItem {
        @SerializedName("count")
        public int count = 0;

        @SerializedName("items")
        public ArrayList<NewAnchorModel> anchorList = new ArrayList<NewAnchorModel>();
    }
}
