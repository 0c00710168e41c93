/*
 * Close callback of the type panel; on close it shows the type entrance and restores the PK
 * entrance when the PK view reports isShow.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import tv.panda.hudong.library.ui.festival.YearEndFestivalLayout;

final class TypeCloseCallback implements YearEndFestivalLayout.OnCloseCallback {

  private final ActiveEntrancePresenter presenter;

  private TypeCloseCallback(ActiveEntrancePresenter presenter) {
    this.presenter = presenter;
  }

  public static YearEndFestivalLayout.OnCloseCallback create(ActiveEntrancePresenter presenter) {
    return new TypeCloseCallback(presenter);
  }

  @Override public void onClose() {
    presenter.showTypeEntrance();
  }
}
