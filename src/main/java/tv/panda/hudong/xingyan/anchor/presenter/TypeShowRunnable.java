/*
 * Installed as the Oscar panel's on-show callback; running it hides the type panel, the PK panel
 * and the Oscar entrance.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

final class TypeShowRunnable implements Runnable {

  private final ActiveEntrancePresenter presenter;

  private TypeShowRunnable(ActiveEntrancePresenter presenter) {
    this.presenter = presenter;
  }

  public static Runnable create(ActiveEntrancePresenter presenter) {
    return new TypeShowRunnable(presenter);
  }

  @Override public void run() {
    presenter.hideTypeView();
  }
}
