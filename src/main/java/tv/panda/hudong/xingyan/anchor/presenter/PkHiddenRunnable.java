/*
 * Installed as the PK panel's on-show callback; running it hides the Oscar and type panels and the
 * type and PK entrances.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

final class PkHiddenRunnable implements Runnable {

  private final ActiveEntrancePresenter presenter;

  private PkHiddenRunnable(ActiveEntrancePresenter presenter) {
    this.presenter = presenter;
  }

  public static Runnable create(ActiveEntrancePresenter presenter) {
    return new PkHiddenRunnable(presenter);
  }

  @Override public void run() {
    presenter.hideFestivalEntrances();
  }
}
