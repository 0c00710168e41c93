/*
 * Adapts RecordRoomActivity to the hour-rank detail layout's data-change callback: each instance
 * is bound to one activity and passes every new list size to that activity's _lambda$initView$2.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import tv.panda.hudong.library.biz.hourrank.HourRankListDetailLayout;

final class HourRankDataChangeListener implements HourRankListDetailLayout.OnDataChangeListener {
  private final RecordRoomActivity activity;

  private HourRankDataChangeListener(RecordRoomActivity activity) {
    this.activity = activity;
  }

  public static HourRankListDetailLayout.OnDataChangeListener create(RecordRoomActivity activity) {
    return new HourRankDataChangeListener(activity);
  }

  @Override
  public void onChanged(final int size) {
    activity._lambda$initView$2(size);
  }
}
