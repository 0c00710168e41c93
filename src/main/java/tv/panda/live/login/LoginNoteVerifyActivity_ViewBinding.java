/*
 * Binds a LoginNoteVerifyActivity's phone label, resend text and code input to its fields, with
 * one debounced click listener on the resend text that forwards to the activity's onClick; unbind
 * nulls those fields, removes that listener, and throws if called again.
 */
package tv.panda.live.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.panda.live.res.view.InputBoxView;

public class LoginNoteVerifyActivity_ViewBinding implements Unbinder {
  private LoginNoteVerifyActivity target;

  private View regainView;

  @UiThread
  public LoginNoteVerifyActivity_ViewBinding(final LoginNoteVerifyActivity target, View source) {
    this.target = target;

    target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.tv_verify_phone, "field 'mPhoneTv'", TextView.class);
    View view;
    // Only the resend view is clickable, so only it is saved in regainView for unbind to detach.
    view = Utils.findRequiredView(source, R.id.tv_verify_regain, "field 'mRegainTv'");
    target.mRegainTv = Utils.castView(view, R.id.tv_verify_regain, "field 'mRegainTv'", TextView.class);
    regainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The code input is bound as an InputBoxView, so the layout must use that class at this id or
    // the lookup throws.
    target.mVerifyCodeEdt = Utils.findRequiredViewAsType(source, R.id.etv_verify_code, "field 'mVerifyCodeEdt'", InputBoxView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginNoteVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneTv = null;
    target.mRegainTv = null;
    target.mVerifyCodeEdt = null;

    regainView.setOnClickListener(null);
    regainView = null;
  }
}
