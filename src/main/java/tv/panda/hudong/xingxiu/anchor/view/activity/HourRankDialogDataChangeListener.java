/*
 * Sends data-change events from HourRankListDetailLayout to
 * RecordRoomActivity._lambda$showHourRankDialog$3, passing the new rankNum as received.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import tv.panda.hudong.library.biz.hourrank.HourRankListDetailLayout;

/**
 * 小时榜数据变化监听器.
 */
final class HourRankDialogDataChangeListener implements HourRankListDetailLayout.OnDataChangeListener {
    private final RecordRoomActivity activity;

    private HourRankDialogDataChangeListener(RecordRoomActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new listener per call, typed as the layout's interface so callers depend only on
     * that interface.
     */
    public static HourRankListDetailLayout.OnDataChangeListener create(RecordRoomActivity activity) {
        return new HourRankDialogDataChangeListener(activity);
    }

    @Override
    public void onChanged(int rankNum) {
        activity._lambda$showHourRankDialog$3(rankNum);
    }
}
