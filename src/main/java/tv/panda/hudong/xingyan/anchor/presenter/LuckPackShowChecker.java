/*
 * Show condition for the lower luck pack layout: it may show only while the presenter's
 * canShowLuckPack reports that the headline luck pack is not shown.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import tv.panda.hudong.xingyan.liveroom.view.LuckPackLayout;

final class LuckPackShowChecker implements LuckPackLayout.ShowCondition {

  private final ActiveEntrancePresenter presenter;

  private LuckPackShowChecker(ActiveEntrancePresenter presenter) {
    this.presenter = presenter;
  }

  public static LuckPackLayout.ShowCondition create(ActiveEntrancePresenter presenter) {
    return new LuckPackShowChecker(presenter);
  }

  @Override public boolean canShow() {
    return presenter.canShowLuckPack();
  }
}
