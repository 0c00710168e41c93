/*
 * Second screen of the flow, started with the intent extras "mobile" and "accessCode". onCreate
 * fills the content area with the quick login layout and shows the number from the extras. It
 * wires the login button to QuickLoginClickListener and the switch-account text to
 * SwitchAccountClickListener, and binds any custom clicks registered with RegistMgr. Those
 * listeners and LoginCallback read this page's package-visible fields, and generateToken supplies
 * the random password field of the login request.
 */
package com.unicom.xiaowo.login.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.UUID;

import com.unicom.xiaowo.login.c.ResourceUtil;
import com.unicom.xiaowo.login.e.DeviceUtil2;

public final class QuickLoginActivity extends BaseAuthActivity {

    /**
     * Holds the same Context as the base class field; listeners typed as QuickLoginActivity read
     * this one.
     */
    Context context;

    private View quickLoginLayout;

    private TextView mobileNumberText;    //手机号码
    private View loginButton2;    //登录按钮
    private TextView phoneLabel;    //本机号码
    private TextView switchAccountText;    //切换账号
    private TextView identifyText;    //认证服务提示

    /**
     * Starts empty but becomes null if the intent lacks the extra; TextUtils.isEmpty covers both
     * cases.
     */
    private String mobile = "";

    UnicomLoadingView loadingView;    //加载动画
    private TextView quickLoginText;
    private TextView switchLoginText;    //验证码登录文本

    /**
     * Sent as the username of the login request, and null when the extra is absent.
     */
    String accessCode = "";
    /**
     * Set by QuickLoginClickListener just before each request and used both as the request key and
     * in the Authorization hash.
     */
    String timestamp = "";

    @Override
    public final boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        return super.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public final boolean onBackPressed(Context context) {
        return super.onBackPressed(context);
    }

    @Override
    public final void onCreate(Context context, Bundle saveInstanceData) {
        // Must run first so the content area exists for addContentView.
        super.onCreate(context, saveInstanceData);

        this.context = context;

        this.quickLoginLayout = ResourceUtil.inflateView(this.context, "unicomsdk_quick_login");

        addContentView(this.quickLoginLayout);

        // Runs after the quick login layout is added, so custom ids inside it can be found under
        // rootLayout.
        bindCustomClicks(this.context);

        Intent intent = getActivity().getIntent();

        if (intent != null) {
            this.mobile = intent.getStringExtra("mobile");

            this.accessCode = intent.getStringExtra("accessCode");
        }

        mobileNumberText = (TextView) this.quickLoginLayout.findViewById(ResourceUtil.getViewId(this.context, "unicomsdk_mobile_number"));
        if (!TextUtils.isEmpty(this.mobile)) {
            mobileNumberText.setText(this.mobile);
        }

        loginButton2 = this.quickLoginLayout.findViewById(ResourceUtil.getViewId(this.context, "unicomsdk_login_btn"));
        loginButton2.setOnClickListener(new QuickLoginClickListener(this));

        phoneLabel = (TextView) this.quickLoginLayout.findViewById(ResourceUtil.getViewId(this.context, "unicomsdk_phone_tv"));
        phoneLabel.setText("本机号码");

        switchAccountText = (TextView) this.quickLoginLayout.findViewById(ResourceUtil.getViewId(this.context, "unicomsdk_switch_account"));
        switchAccountText.setText("切换账号");
        switchAccountText.setOnClickListener(new SwitchAccountClickListener(this));

        identifyText = (TextView) this.quickLoginLayout.findViewById(ResourceUtil.getViewId(this.context, "unicomsdk_identify_tv"));
        identifyText.setText("认证服务由联通统一认证提供");

        // Button spinner: QuickLoginClickListener starts it and LoginCallback stops it.
        loadingView = (UnicomLoadingView) this.quickLoginLayout.findViewById(ResourceUtil.getViewId(this.context, "unicomsdk_btn_loading_animation"));

        quickLoginText = (TextView) this.quickLoginLayout.findViewById(ResourceUtil.getViewId(this.context, "unicomsdk_quick_login_text"));

        switchLoginText = (TextView) this.quickLoginLayout.findViewById(ResourceUtil.getViewId(this.context, "unicomsdk_valicode_login_text"));

        // Starts in quick-login mode, with the alternative label hidden.
        quickLoginText.setVisibility(View.VISIBLE);
        switchLoginText.setVisibility(View.GONE);
    }

    @Override
    public final void onDestroy(Context context) {
        super.onDestroy(context);
    }

    @Override
    public final boolean onKeyDown(Context context, int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(context, keyCode, keyEvent);
    }

    @Override
    public final boolean onKeyLongPress(Context context, int keyCode, KeyEvent keyEvent) {
        return super.onKeyLongPress(context, keyCode, keyEvent);
    }

    @Override
    public final boolean onKeyUp(Context context, int keyCode, KeyEvent keyEvent) {
        return super.onKeyUp(context, keyCode, keyEvent);
    }

    @Override
    public final void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
    }

    @Override
    public final void onPause(Context context) {
        super.onPause(context);
    }

    @Override
    public final void onResume(Context context) {
        super.onResume(context);
    }

    @Override
    public final void onStart(Context context) {
        super.onStart(context);
    }

    @Override
    public final void onStop(Context context) {
        super.onStop(context);
    }

    @Override
    public final boolean onTouchEvent(Context context, MotionEvent motionEvent) {
        return super.onTouchEvent(context, motionEvent);
    }

    /**
     * Returns DeviceUtil2.hash of a fresh random UUID, or "0" when the hash is empty. If an
     * exception occurs after the UUID is assigned, the unhashed UUID string is returned; if UUID
     * creation throws, the empty string is returned.
     */
    static String generateToken() {
        String tmpStr = "";
        try {
            tmpStr = UUID.randomUUID().toString();
            tmpStr = DeviceUtil2.hash(tmpStr);

            if (TextUtils.isEmpty(tmpStr)) {
                tmpStr = "0";
            }
        } catch (Exception e) {
        }

        return tmpStr;
    }
}
