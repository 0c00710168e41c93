/*
 * Close callback, attached to the Oscar panel only when its status is enabled; on close it asks
 * the presenter to make the Oscar entrance icon visible again.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import tv.panda.hudong.library.ui.festival.YearEndFestivalLayout;

final class OscarCloseCallback implements YearEndFestivalLayout.OnCloseCallback {

  private final ActiveEntrancePresenter presenter;

  private OscarCloseCallback(ActiveEntrancePresenter presenter) {
    this.presenter = presenter;
  }

  public static YearEndFestivalLayout.OnCloseCallback create(ActiveEntrancePresenter presenter) {
    return new OscarCloseCallback(presenter);
  }

  @Override public void onClose() {
    presenter.showOscarEntrance();
  }
}
