/*
 * Defers a call to StartRecordFragment$4.access$3400 with the fragment object and LayoutParams
 * captured at creation. It keeps the reference, not a copy, so any changes to those params made
 * before run are seen.
 */
package tv.panda.hudong.xingyan.anchor.fragment;

import android.widget.RelativeLayout;

final class StartRecordLayoutRunnable implements Runnable {
  private final StartRecordFragment$4 fragment;

  private final RelativeLayout.LayoutParams params;

  private StartRecordLayoutRunnable(StartRecordFragment$4 fragment,
      RelativeLayout.LayoutParams params) {
    this.fragment = fragment;
    this.params = params;
  }

  @Override
  public void run() {
    StartRecordFragment$4.access$3400(fragment, params);
  }

  public static Runnable create(StartRecordFragment$4 fragment,
      RelativeLayout.LayoutParams params) {
    return new StartRecordLayoutRunnable(fragment, params);
  }
}
