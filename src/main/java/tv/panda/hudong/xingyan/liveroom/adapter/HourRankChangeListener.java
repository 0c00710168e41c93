/*
 * Passes each rank reported by the hour-rank detail layout's data change callback to the entrance
 * layout's setRank, so the entrance shows the latest rank. Instances come only from create.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import tv.panda.hudong.library.biz.hourrank.HourRankListDetailLayout;
import tv.panda.hudong.library.biz.hourrank_new.HourRankEntranceLayoutNew;

final class HourRankChangeListener implements HourRankListDetailLayout.OnDataChangeListener {
    private final HourRankEntranceLayoutNew entrance;
    private HourRankChangeListener(HourRankEntranceLayoutNew entrance) { this.entrance = entrance; }
    public static HourRankListDetailLayout.OnDataChangeListener create(HourRankEntranceLayoutNew entrance) {
        return new HourRankChangeListener(entrance);
    }

    @Override public void onChanged(int rank) {
        entrance.setRank(rank);
    }
}
