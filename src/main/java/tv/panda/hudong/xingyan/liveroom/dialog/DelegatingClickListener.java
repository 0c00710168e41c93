/*
 * Adapts View.OnClickListener to an AuthCodeDialog: create wraps the dialog, and each click is
 * forwarded together with the clicked view to the static AuthCodeDialog.handleClick.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.view.View;

final class DelegatingClickListener implements View.OnClickListener {
  private final AuthCodeDialog listener;

  private DelegatingClickListener(AuthCodeDialog listener) {
    this.listener = listener;
  }

  public static View.OnClickListener create(AuthCodeDialog listener) {
    return new DelegatingClickListener(listener);
  }

  @Override
  public void onClick(View view) {
    AuthCodeDialog.handleClick(listener, view);
  }
}
