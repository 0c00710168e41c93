/*
 * Screen telling the user that no mobile number is bound, started through showMobileNotBind with
 * an optional message. The message comes from the launch intent in onCreate and from any later
 * intent in onNewIntent. Close and cancel just finish. Help opens the bind-mobile page in
 * WebDetailActivity, unless the login page is needed or the click throttle refuses, and then
 * finishes either way.
 */
package com.pridatra.videoliveplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.base.AccountApi;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.ClickThrottle;

/**
 * 未绑定手机号码的activity
 * 
 */
public class MobileNotBindActivity extends BaseNoFragmentActivity implements View.OnClickListener {
    /** message */
    private TextView messageView;

    /**
     * Looks the view up on first use. A null or empty message leaves the current text unchanged.
     */
    private void showMessage(String message) {
        if (messageView == null) {
            messageView = (TextView) findViewById(R.id.tv_message);
        }

        if (messageView != null && !TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    /**
     * 打开链接
     */
    private void openLink(String url, String title) {
        // Opens nothing when the login page is shown instead or the click throttle refuses.
        if (!WebLoginActivity.launchLoginIfNeeded(accountService, this, false)) {
            if (!ClickThrottle.isClickAllowed()) {
                return;
            }

            // The title extra is added only when the title is non-empty.
            Intent intent = new Intent(this, WebDetailActivity.class);
            intent.putExtra("link", url);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title);
            }
            startActivity(intent);
        }
    }

    private void bindClickListeners() {
        // All three buttons are handled by onClick.
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_help).setOnClickListener(this);
    }

    /**
     * Does nothing when the click throttle refuses. newTask adds NEW_TASK and CLEAR_TOP, which
     * clears activities above an existing instance in the task.
     */
    public static void showMobileNotBind(Activity context, String message, boolean newTask) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        Intent intent = new Intent(context, MobileNotBindActivity.class);
        // Without a message the extra is left out, and the screen keeps the layout's own text.
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("message", message);
        }

        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_close:
        case R.id.btn_cancel:
            this.finish();
            break;

        case R.id.btn_help:
            // finish runs whether or not openLink opened anything, so the screen still closes when
            // the throttle refuses or a login prompt appears instead.
            openLink(AccountApi.getBindMobileUrl(pandaApp), getString(2131034165));

            // 关闭当前窗口
            this.finish();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903079);

        bindClickListeners();

        // 初始化
        Intent intent = getIntent();
        if (intent != null) {
            showMessage(intent.getStringExtra("message"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When a running instance gets a new intent, onCreate does not run again, so the message
        // is read here.
        super.onNewIntent(intent);

        // 处理新信息
        final String message = intent.getStringExtra("message");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMessage(message);
            }
        });
    }
}
