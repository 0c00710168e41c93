/*
 * Installed as the type panel's on-show callback; running it hides the Oscar panel, the PK panel
 * and the type and PK entrances.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

final class OscarHiddenRunnable implements Runnable {

  private final ActiveEntrancePresenter presenter;

  private OscarHiddenRunnable(ActiveEntrancePresenter presenter) {
    this.presenter = presenter;
  }

  public static Runnable create(ActiveEntrancePresenter presenter) {
    return new OscarHiddenRunnable(presenter);
  }

  @Override public void run() {
    presenter.hideOscarView();
  }
}
