/*
 * A Runnable that calls StartRecordFragment.runPostedTask on the fragment captured at creation,
 * whenever it is executed.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

final class StartRecordRunnable implements Runnable {
  private final StartRecordFragment fragment;

  private StartRecordRunnable(StartRecordFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.runPostedTask();
  }

  public static Runnable create(StartRecordFragment fragment) {
    return new StartRecordRunnable(fragment);
  }
}
