/*
 * Binds a LoginActivity to its layout. The constructor finds twelve required views by id, assigns
 * them to the activity's fields, and gives ten of them a debounced click listener that forwards to
 * the activity's onClick. References to those ten clickable views are kept here so that unbind can
 * strip their listeners. The login text and progress bar are bound without listeners and are only
 * nulled on unbind. The binding is used once: construct it, then call unbind a single time.
 */
package tv.panda.live.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null value means the bindings are gone.
   */
  private LoginActivity target;

  /**
   * Ten saved clickable views, one per listener attached in the constructor, each reset to null in
   * unbind.
   */
  private View selectCountryView;

  private View clearNameView;

  private View clearPwdView;

  private View loginLayoutView;

  private View pwdView;

  private View nameView;

  private View forgetPwdView;

  private View applyAnchorView;

  private View openAppView;

  private View backgroundView;

  /**
   * Runs on the UI thread. A missing id, or a view of the wrong class, throws from Utils with the
   * quoted field name, so the layout and the activity's field types must agree.
   */
  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_select_country, "field 'mTvSelectedCountry'");
    target.mTvSelectedCountry = Utils.castView(view, R.id.tv_select_country, "field 'mTvSelectedCountry'", AppCompatTextView.class);
    selectCountryView = view;
    // Each debounced listener ignores a repeat click while one is still being dispatched, then
    // hands the clicked View to the single target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_login_activity_login, "field 'mLoginLayout'");
    target.mLoginLayout = Utils.castView(view, R.id.rl_login_activity_login, "field 'mLoginLayout'", RelativeLayout.class);
    loginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The login text has no listener, so it is found and type-checked in one call and no reference
    // is kept for unbind.
    target.mTvLoginText = Utils.findRequiredViewAsType(source, R.id.tv_login_btn_text, "field 'mTvLoginText'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.login_user_psd_text, "field 'mEditPwd'");
    target.mEditPwd = Utils.castView(view, R.id.login_user_psd_text, "field 'mEditPwd'", AppCompatEditText.class);
    pwdView = view;
    // The password and name edit fields also receive click listeners; taps on them go to the same
    // target.onClick as the buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_user_name_text, "field 'mEditName'");
    target.mEditName = Utils.castView(view, R.id.login_user_name_text, "field 'mEditName'", AppCompatEditText.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'mTvForgetPwd'");
    target.mTvForgetPwd = Utils.castView(view, R.id.tv_forget_password, "field 'mTvForgetPwd'", AppCompatTextView.class);
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_login_activity_anchor, "field 'mBtnApplyAnchor'");
    target.mBtnApplyAnchor = Utils.castView(view, R.id.button_login_activity_anchor, "field 'mBtnApplyAnchor'", AppCompatButton.class);
    applyAnchorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_panda_app, "field 'mTvOpenTalmeTroApp'");
    target.mTvOpenTalmeTroApp = Utils.castView(view, R.id.tv_open_panda_app, "field 'mTvOpenTalmeTroApp'", AppCompatTextView.class);
    openAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The clear icons are SimpleDraweeView images acting as buttons; castView fails if the layout
    // declares them as another class.
    view = Utils.findRequiredView(source, R.id.iv_clear_name, "field 'mIvClearName'");
    target.mIvClearName = Utils.castView(view, R.id.iv_clear_name, "field 'mIvClearName'", SimpleDraweeView.class);
    clearNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_pwd, "field 'mIvClearPwd'");
    target.mIvClearPwd = Utils.castView(view, R.id.iv_clear_pwd, "field 'mIvClearPwd'", SimpleDraweeView.class);
    clearPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_login_background, "field 'mViewBackGround'");
    // Assigned with no castView, so the background is taken as a plain View whatever class the
    // layout uses.
    target.mViewBackGround = view;
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The progress indicator is bound last and without a listener, so it has no entry in unbind's
    // listener cleanup.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_login_tip, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Calling unbind twice throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSelectedCountry = null;
    target.mLoginLayout = null;
    target.mTvLoginText = null;
    target.mEditPwd = null;
    target.mEditName = null;
    target.mTvForgetPwd = null;
    target.mBtnApplyAnchor = null;
    target.mTvOpenTalmeTroApp = null;
    target.mIvClearName = null;
    target.mIvClearPwd = null;
    target.mViewBackGround = null;
    target.mProgressBar = null;

    // Each saved view loses its listener before its reference is dropped, so later clicks cannot
    // reach the unbound activity.
    selectCountryView.setOnClickListener(null);
    selectCountryView = null;
    loginLayoutView.setOnClickListener(null);
    loginLayoutView = null;
    pwdView.setOnClickListener(null);
    pwdView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    applyAnchorView.setOnClickListener(null);
    applyAnchorView = null;
    openAppView.setOnClickListener(null);
    openAppView = null;
    clearNameView.setOnClickListener(null);
    clearNameView = null;
    clearPwdView.setOnClickListener(null);
    clearPwdView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;
  }
}
