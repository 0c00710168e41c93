/*
 * Builds the phone and verification-code login screen from a named layout and wires its buttons to
 * listener objects. The listeners share state through package-visible fields. phoneEdit and
 * codeEdit are read on each tap; phone, password and timestamp hold the last values used;
 * countDownTimer drives the button countdown; loadingView spins while a login request is in
 * flight. onCreate must run before any tap, because it binds the context and the views that the
 * listeners use.
 */
package com.unicom.xiaowo.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unicom.xiaowo.login.core.ResourceUtil;

public final class PhoneLoginActivity extends BaseAuthActivity {

    private View rootView;
    /**
     * Context from onCreate; the listeners use it for toasts, network checks and package
     * information.
     */
    Context context;

    EditText phoneEdit, codeEdit;

    /**
     * Last trimmed phone number read by either listener; it starts empty.
     */
    String phone = "";
    /**
     * Last typed verification code, which is sent as the grant's password field.
     */
    String password = "";
    /**
     * Null while no countdown is running. GetCodeClickListener replaces it on each tap, and
     * onDestroy cancels it.
     */
    CodeCountDownTimer countDownTimer = null;
    /**
     * Set once per login attempt by LoginClickListener.
     */
    String timestamp = "";
    private RelativeLayout clearPhoneLayout;
    private View loginButton3;
    TextView getCodeButton;
    UnicomLoadingView loadingView;

    private TextView quickLoginText, codeLoginText;
    private TextView identifyText;
    private TextView phoneLabel, codeLabel, getCodeLabel;

    @Override
    public final void onCreate(Context context, Bundle savedInstanceState) {
        super.onCreate(context, savedInstanceState);
        this.context = context;

        // Every findViewById below searches this inflated view. An id missing from the layout
        // yields null, which then throws a NullPointerException on first use.
        rootView = ResourceUtil.inflateLayout(this.context, "unicomsdk_valicode_login");

        this.addContentView(this.rootView);

        this.bindCustomClicks(this.context);

        phoneLabel = rootView.findViewById(ResourceUtil.getId(this.context, "unicomsdk_phone_tv"));
        phoneLabel.setText("手机号");
        codeLabel = rootView.findViewById(ResourceUtil.getId(this.context, "unicomsdk_valicode_tv"));
        codeLabel.setText("验证码");
        getCodeLabel = rootView.findViewById(ResourceUtil.getId(this.context, "unicomsdk_get_valicode"));
        getCodeLabel.setText("获取验证码");

        phoneEdit = rootView.findViewById(ResourceUtil.getId(this.context, "unicomsdk_oauth_mobile"));
        codeEdit = rootView.findViewById(ResourceUtil.getId(this.context, "unicomsdk_valicode_et"));
        // Same id as getCodeLabel, so both fields hold the one button view that later shows the
        // countdown.
        getCodeButton = rootView.findViewById(ResourceUtil.getId(this.context, "unicomsdk_get_valicode"));
        clearPhoneLayout = rootView.findViewById(ResourceUtil.getId(this.context, "unicomsdk_clear_mobile_rl"));
        clearPhoneLayout.setOnClickListener(new ClearPhoneClickListener(this));
        getCodeButton.setOnClickListener(new GetCodeClickListener(this));
        loginButton3 = rootView.findViewById(ResourceUtil.getId(this.context, "unicomsdk_valicode_login_btn"));
        loginButton3.setOnClickListener(new LoginClickListener(this));

        identifyText = rootView.findViewById(ResourceUtil.getId(this.context, "unicomsdk_identify_tv"));
        identifyText.setText("手机认证服务由云桥提供");
        loadingView = rootView.findViewById(ResourceUtil.getId(this.context, "unicomsdk_btn_loading_animation"));
        quickLoginText = rootView.findViewById(ResourceUtil.getId(this.context, "unicomsdk_quick_login_text"));
        codeLoginText = rootView.findViewById(ResourceUtil.getId(this.context, "unicomsdk_valicode_login_text"));
        // On this screen only the code-login caption is visible.
        quickLoginText.setVisibility(View.GONE);
        codeLoginText.setVisibility(View.VISIBLE);
    }

    /**
     * These overrides add nothing beyond BaseAuthActivity's behaviour, except that onDestroy also
     * cancels a running countdown.
     */
    @Override
    public final void onStart(Context context) {
        super.onStart(context);
    }

    @Override
    public final void onResume(Context context) {
        super.onResume(context);
    }

    @Override
    public final void onPause(Context context) {
        super.onPause(context);
    }

    @Override
    public final void onStop(Context context) {
        super.onStop(context);
    }

    @Override
    public final void onDestroy(Context context) {
        // Cancelling here stops any further ticks from writing to the button once the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy(context);
    }

    @Override
    public final void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
    }

    @Override
    public final boolean onKeyDown(Context context, int keyCode, KeyEvent event) {
        return super.onKeyDown(context, keyCode, event);
    }

    @Override
    public final boolean onTouchEvent(Context context, MotionEvent event) {
        return super.onTouchEvent(context, event);
    }

    @Override
    public final boolean onKeyLongPress(Context context, int keyCode, KeyEvent event) {
        return super.onKeyLongPress(context, keyCode, event);
    }

    @Override
    public final boolean onKeyUp(Context context, int keyCode, KeyEvent event) {
        return super.onKeyUp(context, keyCode, event);
    }

    @Override
    public final boolean onBackPressed(Context context) {
        return super.onBackPressed(context);
    }

    @Override
    public final boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        return super.onActivityResult(context, requestCode, resultCode, data);
    }
}
