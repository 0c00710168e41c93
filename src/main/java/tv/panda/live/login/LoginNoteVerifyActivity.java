/*
 * Runs the SMS-code login step. On creation it reads the phone, password and country from the
 * launching intent, masks the phone for display and requests a code right away; each successful
 * send starts a 60-second countdown that disables the resend link. When the input box reports a
 * complete code, login sends that code, the password and device identifiers, and a successful
 * login then requests stream info through LiveStreamManager before saving the region and user name
 * and navigating on. Failures from both the login and the stream request go through
 * handleLoginError. The countDownTimer field is shared state: startCountDown replaces it and
 * stopCountDown releases it, including on destroy.
 */
package tv.panda.live.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import tv.panda.live.biz.account.LoginBiz;
import tv.panda.live.biz.bean.TimeToken;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.utils.TickTimer;
import tv.panda.live.res.view.InputBoxView;
import tv.panda.live.router.AppRouter;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.ActivityUtil;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.view.BaseActivity;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.stream.LiveStreamManager;

/**
 * 手机短信验证码登录页面
 */
public class LoginNoteVerifyActivity extends BaseActivity implements
        View.OnClickListener, TextView.OnEditorActionListener, InputBoxView.OnTextChangeListener {
    private final String logTag = LoginNoteVerifyActivity.class.getSimpleName();
    // 60s 倒计时
    private final long countDownMillis = 60 * 1000;
    TextView phoneView;
    TextView regainView;
    InputBoxView inputBox;
    String phone;
    String countryName;
    String countryCode;
    private String password;
    /**
     * Null whenever no countdown runs; startCountDown replaces it and stopCountDown stops and
     * clears it.
     */
    private TickTimer countDownTimer;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_liblogin_activity_note_verify);

        Intent intent = getIntent();
        // The extra named "name" holds the phone number; initViews masks it, so it must be
        // non-null with at least seven characters.
        phone = intent.getStringExtra("name");
        password = intent.getStringExtra("password");
        countryName = intent.getStringExtra("countryName");
        countryCode = intent.getStringExtra("countryCode");

        // Views are bound before sendSmsCode, whose success callback starts the countdown that
        // writes to regainView.
        initViews();
        // 第一次进入页面发送短信验证码
        sendSmsCode();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only the resend link is handled here; a resend restarts the countdown on success and
        // shows the keyboard again.
        if (view == regainView) {
            sendSmsCode();
            showSoftKeyboard();
        }
    }

    /**
     * 开始获取短信验证码倒计时
     */
    private void startCountDown() {
        // Stopping first keeps a second send from leaving two timers writing to regainView at
        // once.
        stopCountDown();
        regainView.setEnabled(false);
        countDownTimer = new TickTimer();
        countDownTimer.setTotalTime(countDownMillis);
        countDownTimer.setIntervalTime(1000);
        countDownTimer.setListener(new TickTimer.TickListener() {
            @Override
            public void onTick(long current) {
                // Whole seconds for the label: current 59000 gives 59, and 59999 also gives 59
                // because of integer division.
                long second = current / 1000;
                regainView.setText(
                        String.format("%s秒后重新获取验证码", second));
                regainView.setTextColor(Color.parseColor("#999999"));
            }

            @Override
            public void onFinish() {
                // Resend is enabled again only when the countdown runs out; stopCountDown does not
                // enable it.
                regainView.setEnabled(true);
                regainView.setText("重新获取");
                regainView.setTextColor(Color.parseColor("#1CD39B"));
            }
        });
        countDownTimer.start();
    }

    private void initViews() {

        phoneView = (TextView) findViewById(R.id.tv_verify_phone);
        regainView = (TextView) findViewById(R.id.tv_verify_regain);
        inputBox = (InputBoxView) findViewById(R.id.etv_verify_code);

        regainView.setOnClickListener(this);

        // Keeps the first three characters and everything from the eighth on, so 13812345678
        // becomes 138****5678.
        String hidePhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
        String text = String.format("验证码已发送至：%s", hidePhone);
        phoneView.setText(text);
        inputBox.setOnTextChangeListener(this);
        inputBox.setOnEditorActionListener(this);

        showSoftKeyboard();
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        LoginBiz.getInstance().sendSmsCode(this, "sendSms", phone, countryCode, new LoginBiz.SmsCallback() {
            @Override
            public void onSmsSent() {
                startCountDown();
            }

            @Override
            public void onFailure(String code, String msg) {
                // An empty message leaves the page open with no countdown started; a non-empty one
                // is shown and closes this page.
                if (!msg.isEmpty()) {
                    ToastUtil.showToast(getApplicationContext(), msg);
                    LoginNoteVerifyActivity.this.finish();
                }
            }
        });
    }


    @Override
    public void onInputChanged(CharSequence text, int type) {
    }

    @Override
    public void onInputComplete(String content) {
        // Login starts here, not from the IME done action, which only validates the length.
        login(content);
    }

    final void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.stop();
            countDownTimer = null;
        }
    }

    /**
     * 短信验证码登录
     */
    private void login(String verifyCode) {
        LoginBiz.RequestParams params = new tv.panda.live.biz.account.LoginBiz.RequestParams();
        // Device identifiers are read fresh for each attempt and sent with the request.
        params.guid = BaseUtils.getGuid(getApplicationContext());
        params.pdft = DeviceIdManager.getInstance().getDeviceId();
        params.pdid = BaseUtils.getPdid(getApplicationContext());

        LoginBiz.getInstance().login(getApplicationContext(), "login", phone, password, verifyCode, countryCode, params, new LoginBiz.LoginCallback() {
            @Override
            public void onLoggedIn(UserInfo2 userInfo2, TimeToken timeToken) {
                onLoginSuccess(userInfo2, timeToken);
            }

            @Override
            public void onFailure(String code, String msg) {
                handleLoginError(code, msg);
            }
        });
    }

    /**
     * 登录失败错误处理
     */
    private void handleLoginError(String err, String msg) {
        // A code that is not an integer, such as null or "abc", leaves isParseSuccess false and
        // falls through to the toast branch.
        boolean isParseSuccess = true;
        int errNo = -1;
        try {
            errNo = Integer.valueOf(err);
        } catch (Exception e) {
            isParseSuccess = false;
            Logger.error(logTag, e);
        }
        // 错误码 100 时弹出身份验证对话框
        if (isParseSuccess && errNo == 100) {
            // Returns before clearText, so a finishing activity shows no dialog and keeps its
            // input.
            if (isFinishing()) {
                return;
            }
            AuthenticationDialog authDialog = new AuthenticationDialog(LoginNoteVerifyActivity.this);
            authDialog.show();
        } else {
            String str = "";
            // With a message, the toast combines the message and the code; without one, it shows
            // the generic failure text with the code in parentheses, e.g. "(5)".
            if (!TextUtils.isEmpty(msg)) {
                str = getString(R.string.pl_libres_error_, msg, err);
            } else {
                str = getString(R.string.pl_liblogin_login_notify_failed, "(" + err + ")");
            }
            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
        }
        inputBox.clearText();
    }

    /**
     * 登录成功回调
     */
    private void onLoginSuccess(UserInfo2 userInfo2, TimeToken timeToken) {
        LiveStreamManager.getInstance().requestStream(userInfo2, timeToken, (error, code, msg) -> {
            if (error == 0) {
                // 保存登录使用的国家和账号
                if (!countryName.isEmpty() && !countryCode.isEmpty() && phone != null) {
                    SettingPrefs.setRegion(countryName, countryCode);
                    SettingPrefs.setUserName(phone);
                    SettingPrefs.setSavePwd(true);
                }
                stopCountDown();
                navigateAfterLogin();
            } else {
                handleLoginError(code, msg);
            }
        });
    }

    final void navigateAfterLogin() {
        // When a link is required, openMain runs only if ActivityUtil.canNavigate allows it,
        // otherwise nothing happens; this activity is not finished in either branch.
        if (LiveStreamManager.getInstance().isLinkRequired()) {
            if (ActivityUtil.canNavigate(this)) {
                AppRouter.openMain(true);
            }
        } else {
            AppRouter.openMainTab(true, -1);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String content = inputBox.getText().toString();
            // Warns when the code is not exactly six characters; returning false lets the editor
            // continue its default handling.
            if (content.isEmpty() || (content.length() != 6)) {
                // 验证码输入错误
                ToastUtil.showToast(this, "验证码输入错误");
            }
        }
        return false;
    }

    private void showSoftKeyboard() {
        // Each call creates a new Timer that runs showSoftInput once, 500 ms later, on the Timer's
        // own thread rather than the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) inputBox.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(LoginNoteVerifyActivity.this.inputBox, 0);
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        stopCountDown();
        super.onDestroy();
    }
}
