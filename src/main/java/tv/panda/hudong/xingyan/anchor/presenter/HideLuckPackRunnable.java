/*
 * Given to the headline luck pack as its on-show listener; running it hides the presenter's lower
 * luck pack layout.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

final class HideLuckPackRunnable implements Runnable {

  private final ActiveEntrancePresenter presenter;

  private HideLuckPackRunnable(ActiveEntrancePresenter presenter) {
    this.presenter = presenter;
  }

  public static Runnable create(ActiveEntrancePresenter presenter) {
    return new HideLuckPackRunnable(presenter);
  }

  @Override public void run() {
    presenter.hideLuckPack();
  }
}
