/*
 * A ranking page: the items list plus one extra RankInfo kept apart from it, both behind plain
 * getters and setters.
 */
package tv.panda.xingyan.xingyan_glue.model;

import java.util.List;

public class RankData {

    private List<RankInfo> items;
    private RankInfo extra;

    public List<RankInfo> getItems() {
        return items;
    }

    public void setItems(List<RankInfo> items) {
        this.items = items;
    }

    public RankInfo getExtra() {
        return extra;
    }

    public void setExtra(RankInfo extra) {
        this.extra = extra;
    }

}
