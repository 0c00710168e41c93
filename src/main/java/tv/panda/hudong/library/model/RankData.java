/*
 * Ranking payload: a list of RankInfo entries plus one separate extra RankInfo, stored and
 * returned exactly as given with no copying or null checks.
 */
package tv.panda.hudong.library.model;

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
