/*
 * Runs the account login screen and starts a live stream session for the user once login succeeds.
 * onCreate sets a secure full-screen theme, honours an "exit" extra, starts device-id collection,
 * and then asks for two runtime permissions before initData runs, once, to bind views, restore
 * saved state, load countries, attach listeners and schedule auto-login. doLogin shows a busy
 * state and then does either a token login or a username/password login. Success goes through
 * LiveStreamManager.requestStream before saving prefs and navigating; any failure is routed
 * through handleLoginError by numeric code. The canAutoLogin flag is shared by restore, the text
 * watchers, the delayed auto-login and doLogin.
 */
package tv.panda.live.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import tv.panda.live.biz.account.LoginBiz;
import tv.panda.live.biz.bean.TimeToken;
import tv.panda.live.biz.bean.error.UserInfo2;
import tv.panda.live.log.Logger;
import tv.panda.live.permission.VendorPermissionHelper;
import tv.panda.live.permission.host.ContextPermissionHost;
import tv.panda.live.res.view.MessageDialog;
import tv.panda.live.router.AppRouter;
import tv.panda.live.util.ActivityUtil;
import tv.panda.live.util.ActivityUtils;
import tv.panda.live.util.NetworkUtil2;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.view.BaseActivity;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.stream.LiveStreamManager;

/**
 * 用户登陆界面
 */
public class LoginActivity extends BaseActivity
        implements View.OnClickListener {
    // 国家选择控件
    AppCompatTextView countryCodeText;
    // 登陆按钮
    RelativeLayout loginLayout;
    // 登陆
    AppCompatTextView loginButtonText;
    // 密码和用户名输入控件
    AppCompatEditText passwordInput;
    AppCompatEditText usernameInput;
    // 忘记密码控件
    AppCompatTextView forgetPasswordText;

    /**
     * Pressing this button before login only shows a toast asking the user to log in first.
     */
    AppCompatButton anchorButton;
    // 打开熊猫直播控件
    AppCompatTextView openPandaAppText;

    /**
     * Clear icons are shown only while their field has focus and is non-empty, and are hidden
     * whenever the other field gains focus.
     */
    SimpleDraweeView clearNameIcon;
    SimpleDraweeView clearPwdIcon;
    // 登陆时禁用界面背景控件
    View loginBackground;
    // 登陆时提示圆环控件
    ProgressBar loginTipProgress;

    final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Filled from the input on each doLogin, then read by onLoginSuccess to persist the account
     * and by startNoteVerify.
     */
    private String username = "";
    /**
     * Null until the first doLogin; after that it holds the raw field text, which may be the
     * auto-login placeholder.
     */
    private String password;
    /**
     * Starts at 0, so the first back press always lands in the toast branch, because the current
     * time minus 0 exceeds 2000.
     */
    private long lastBackPressTime = 0;
    /**
     * True when the saved-password pref is set, and false again after any edit to either field;
     * doLogin reads it to choose token login over password login.
     */
    boolean canAutoLogin = false;
	/**
	 * Starts with the one restored or default country, and is replaced only by a non-empty fetched
	 * list; it is handed to the country picker.
	 */
	private ArrayList<LoginBiz.Country> countryList;
    /**
     * Set by initCountryRegion and changed in place by onActivityResult; its code is sent as the
     * region on password login.
     */
    LoginBiz.Country selectedCountry;
    /**
     * Posts the delayed auto-login; onDestroy clears it and sets it to null.
     */
    private Handler handler = new Handler();
    /**
     * requestEach reports each permission separately, so initData can be called more than once;
     * this flag makes every call after the first return at once.
     */
    private boolean dataInitialized = false;

    @Override
    public boolean isShowToolbar() {
        return false;
    }

    @Override
    public boolean isShowToolbarBottomLine() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate because a theme has to be applied before the
		// window content is built.
		setWindowTheme();
        super.onCreate(savedInstanceState);

        // 去除界面的默认的窗口背景色，防止过度绘制
        this.getWindow().setBackgroundDrawable(null);
        // May finish and kill the process before any layout or statistics work is done.
        handleExitIntent();
        initStatistics();
        setContentView(R.layout.pl_liblogin_activity_login);

        // View binding and listeners are deferred until the required permissions are granted, so
        // the view fields stay null until then.
        initPermissionsThenData();
        LiveStreamManager.getInstance().setLoginStatus(true);
	}

	private void initPermissionsThenData() {
		if(needsPermissions()) {
			RxPermissions mRxPermissions = new RxPermissions(this);
			mRxPermissions.setLogging(true);
			// requestEach emits one Permission result per requested permission, so this callback
			// runs once per permission and not once for the whole set.
			mRxPermissions.requestEach(getRequiredPermissions())
					.subscribe(new Consumer() {
						@Override
						public void accept(Object permission) throws Exception {
							handlePermission((Permission) permission);
						}

						public void handlePermission(Permission permission) throws Exception {
							if (permission.granted) {
								initData();

								// The rationale dialog is dismissed only when every required
								// permission is granted, not just the one in this result.
								if (!needsPermissions() && permissionDialog != null && permissionDialog.isShowing()) {
									permissionDialog.dismiss();
								}
							} else if (permission.shouldShowRequestPermissionRationale) {
								showPermissionDialog(false);
							} else {
								showPermissionDialog(true);
							}
						}
					});
		} else {
			initData();
		}
	}

	private void initData() {
		if (dataInitialized) {
			return;
		}
		dataInitialized = true;
		// The steps must run in this order: restoreLoginState writes the saved name and
		// placeholder into the inputs before setupListeners attaches the TextWatchers, so that
		// restored text does not clear canAutoLogin.
		bindViews();
		restoreLoginState();
		initCountryRegion();
		setupListeners();
		scheduleAutoLogin();
	}

	private void setWindowTheme() {
		setTheme(R.style.pl_libutil_FullTheme);
		// FLAG_SECURE stops screenshots and hides the window content in the recent-apps preview,
		// which keeps the password field from being captured.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
	}

	private void bindViews() {
        countryCodeText = (AppCompatTextView) this.findViewById(R.id.tv_select_country);
        loginLayout = (RelativeLayout) this.findViewById(R.id.rl_login_activity_login);
        loginButtonText = (AppCompatTextView) this.findViewById(R.id.tv_login_btn_text);
        passwordInput = (AppCompatEditText) this.findViewById(R.id.login_user_psd_text);
        usernameInput = (AppCompatEditText) this.findViewById(R.id.login_user_name_text);
        forgetPasswordText = (AppCompatTextView) this.findViewById(R.id.tv_forget_password);
        anchorButton = (AppCompatButton) this.findViewById(R.id.button_login_activity_anchor);
        openPandaAppText = (AppCompatTextView) this.findViewById(R.id.tv_open_panda_app);
        clearNameIcon = (SimpleDraweeView) this.findViewById(R.id.iv_clear_name);
        clearPwdIcon = (SimpleDraweeView) this.findViewById(R.id.iv_clear_pwd);
        loginBackground = this.findViewById(R.id.v_login_background);
        loginTipProgress = (ProgressBar) this.findViewById(R.id.pb_login_tip);


        usernameInput.setOnClickListener(this);
        passwordInput.setOnClickListener(this);
        countryCodeText.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        anchorButton.setOnClickListener(this);
        openPandaAppText.setOnClickListener(this);
        clearNameIcon.setOnClickListener(this);
        clearPwdIcon.setOnClickListener(this);
        loginBackground.setOnClickListener(this);
		// The settings entry is not kept in a field, so onClick looks it up by id again to
		// compare.
		findViewById(R.id.ll_simple_setting).setOnClickListener(this);
	}

	/**
	 * canAutoLogin is read when the 100 ms delay runs, not when it is posted, so an edit made in
	 * that window cancels auto-login; performClick goes through onClick to doLogin.
	 */
	private void scheduleAutoLogin() {
        // 延时触发自动登陆
        handler.postDelayed(() -> {
            Logger.debug(TAG, "开始自动登录mLoginLayout.performClick()");
            if (canAutoLogin) {
                loginLayout.performClick();
            }
        }, 100);
    }

    /**
     * A launch with the boolean extra "exit" set to true finishes this screen and ends the
     * process; any exception from reading extras is printed and ignored.
     */
    private void handleExitIntent(){
        Intent intent = getIntent();
        if (intent != null) {
            try {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.getBoolean("exit", false)) {
                    finish();
                    System.exit(0);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Starts device-id work on the application context; any failure is printed and swallowed so
     * the login screen still opens.
     */
    private void initStatistics(){
        try {
            DeviceIdManager.getInstance().setContext(getApplicationContext());
            DeviceIdManager.getInstance().requestFingerprint(getApplicationContext(), null);
            DeviceIdManager.getInstance().getDeviceId();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void restoreLoginState() {
        canAutoLogin = SettingPrefs.getSavePwd();
        Pair<String, String> loginRegion = SettingPrefs.getRegion();
        // The region pair holds a name and a code. Only a non-empty code is shown, e.g. a saved
        // code "852" shows "+852"; a missing code shows "+86".
        if (loginRegion.first != null && loginRegion.second != null && !TextUtils.isEmpty(loginRegion.second)) {
            countryCodeText.setText("+" + loginRegion.second);
        } else {
            countryCodeText.setText("+86");
        }
        String name = SettingPrefs.getUserName();

        // 之前保存有账号密码则自动登陆，隐藏光标
        if(canAutoLogin) {
            usernameInput.clearFocus();
            usernameInput.setCursorVisible(false);
        }
        usernameInput.setText(name);
        Logger.debug(TAG, "mCanAutoLogin:" + canAutoLogin);

        if (canAutoLogin) {
            // A fixed placeholder string is shown in place of a real password; handleLoginError
            // later compares the field against this same string to detect a failed auto-login.
            passwordInput.setText(R.string.pl_liblogin_login_pwd_blank);
        }
    }


    public void setupListeners() {
        usernameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editableName) {
                    // Any change, even one character, turns off auto-login, so the next doLogin
                    // sends the typed credentials.
                    canAutoLogin = false;

                    if (editableName != null) {
                        updateClearButton(editableName.toString(), true);
                    }
                }
            }
        );
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editablePwd) {
                canAutoLogin = false;

                if (editablePwd != null) {
                    updateClearButton(editablePwd.toString(), false);
                }
            }
        });

        usernameInput.setOnFocusChangeListener((v, hasFocus) -> {
            // While auto-login is still pending, focusing the name field leaves the cursor hidden
            // and the clear icon unchanged.
            if (hasFocus && !canAutoLogin) {
                clearPwdIcon.setVisibility(View.GONE);
                usernameInput.setCursorVisible(true);
                updateClearButton(usernameInput.getText().toString(), true);
            }
        });
        passwordInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                clearNameIcon.setVisibility(View.GONE);
                passwordInput.setCursorVisible(true);
                updateClearButton(passwordInput.getText().toString(), false);
            }
        });
        // 用户名输入完成后切换到密码输入框
        usernameInput.setOnEditorActionListener((v, actionId, event) -> {
            // IME_ACTION_UNSPECIFIED is also the value reported for a hardware Enter key, so Enter
            // moves to the password field as well.
            if (actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_ACTION_UNSPECIFIED) {
                return false;
            }
            usernameInput.clearFocus();
            passwordInput.requestFocus();
            return true;
        });
        // 密码输入完成后直接登陆
        passwordInput.setOnEditorActionListener((v, actionId, event) -> {
            // Done or Enter on the password field calls doLogin directly rather than through the
            // login button.
            if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_UNSPECIFIED) {
                return false;
            }
            doLogin();
            return true;
        });
    }

    /**
     * Shows or hides only the clear icon of the field named by isName; empty or null content hides
     * it.
     */
    private void updateClearButton(String content, boolean isName) {
        if (!TextUtils.isEmpty(content)) {
            if (isName) {
                clearNameIcon.setVisibility(View.VISIBLE);
            } else {
                clearPwdIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (isName) {
                clearNameIcon.setVisibility(View.GONE);
            } else {
                clearPwdIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 监听Back键按下事件
     * 重写父类方法即可
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), R.string.pl_liblogin_click_again_exit_text, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Undoes the busy state that doLogin sets; it runs on both the success path and the error
     * path.
     */
    private void resetLoginButton() {
        loginButtonText.setText(R.string.pl_liblogin_login_button_login_text);
        loginLayout.setEnabled(true);
        loginTipProgress.setVisibility(View.GONE);
        loginBackground.setVisibility(View.GONE);
    }


    /**
     * Login counts as done only after the stream request returns errno 0; any other errno goes to
     * handleLoginError with the stream's error and tips.
     */
    private void onLoginSuccess(final UserInfo2 userInfo, final TimeToken tokenInfo){
        LiveStreamManager.getInstance().requestStream(userInfo, tokenInfo, new LiveStreamManager.StreamListener() {
			@Override
			public void onResult(int errno, String error, String tips) {
				if(errno == 0) {
					// The region, user name and saved-password flag are stored only when every
					// part is non-null, which lets the next launch auto-login; navigation happens
					// either way.
					if (selectedCountry != null && selectedCountry.name != null && selectedCountry.code != null && username != null) {
						SettingPrefs.setRegion(selectedCountry.name, "" + LoginActivity.this.selectedCountry.code);
						SettingPrefs.setUserName(username);
						SettingPrefs.setSavePwd(true);
					}
					navigateAfterLogin();
				} else {
					handleLoginError(error, tips);
				}
			}
		});

    }

    /**
     * Resets the button first, then routes by isLinkRequired; in the link branch, navigation
     * happens only when ActivityUtil.canProceed allows it.
     */
    private void navigateAfterLogin(){
        resetLoginButton();
		if(LiveStreamManager.getInstance().isLinkRequired()) {
			if(ActivityUtil.canProceed(LoginActivity.this)) {
				AppRouter.navigate(true);
			}
		} else {
			AppRouter.navigateTo(true, -1);
		}


    }

    private void handleLoginError(String error, String describe){
        resetLoginButton();

        int code = -1;
        boolean parseNumber = false;
        try {
            // A non-numeric error leaves code at -1 and parseNumber false, so it falls through to
            // the generic message branch.
            code = Integer.valueOf(error);
            parseNumber = true;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        // Code -1000 turns off the saved password, so the next launch will not auto-login, then
        // empties the password field and focuses it.
        if (parseNumber && code == -1000) {
            SettingPrefs.setSavePwd(false);
            if (passwordInput != null) {
                if (passwordInput.length() > 0) {
                    TextKeyListener.clear(passwordInput.getText());
                }
                passwordInput.requestFocus();
            }
            Toast.makeText(getApplicationContext(), R.string.pl_liblogin_auto_login_error_input_pwd_again, Toast.LENGTH_LONG).show();
        } else if (parseNumber && (code == 1801 || code == 1802)){
            Intent intent = new Intent(this, WebLoginActivity.class);
            startActivity(intent);
        } else if (parseNumber && code == 100) {
            // The dialog is skipped while the activity is finishing, because a dialog cannot be
            // shown on a closing window.
            if (!isFinishing()) {
                AuthenticationDialog authenticationDialog = new AuthenticationDialog(this);
                authenticationDialog.show();
            }
        } else if (code == 1901) {
            startNoteVerify();
        } else {

            String message;
            if (!TextUtils.isEmpty(describe)) {
                // If describe is non-empty it is formatted together with the code; otherwise only
                // the code is shown in parentheses, e.g. error "500" gives "(500)".
                message = getString(R.string.pl_libres_error_, describe, error);
            } else {
                message = getString(R.string.pl_liblogin_login_notify_failed, "(" + error + ")");
            }
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            // A password field still holding the placeholder means a token auto-login failed; the
            // field is emptied and focused so the user types the real password.
            if (passwordInput
                .getText()
                .toString()
                .equalsIgnoreCase(
                    getApplicationContext().getString(R.string.pl_liblogin_login_pwd_blank))) {
                if (passwordInput.length() > 0) {
                    TextKeyListener.clear(passwordInput.getText());
                }
                passwordInput.requestFocus();
                Toast
                    .makeText(getApplicationContext(),
                        R.string.pl_liblogin_login_error_input_pwd_again, Toast.LENGTH_SHORT)
                    .show();
            }
        }
    }

    /**
     * Forwards the credentials read by the last doLogin plus the current country; selectedCountry
     * is always set once initData has run.
     */
    private void startNoteVerify(){
        Intent intent = new Intent(this, LoginNoteVerifyActivity.class);
        intent.putExtra("name", username);
        intent.putExtra("password", password);
        intent.putExtra("countryName", selectedCountry.name);
        intent.putExtra("countryCode", selectedCountry.code);
        startActivity(intent);
    }

    /**
     * An empty account shows one toast, and otherwise an empty password shows another; the method
     * returns true only when both are non-empty. A duration of 0 equals Toast.LENGTH_SHORT.
     */
    private boolean validateInput(String userId, String password) {
        boolean result = false;
        if (TextUtils.isEmpty(userId)) {
            Toast toast = Toast.makeText(this.getApplicationContext(), R.string.pl_liblogin_please_input_user_account,0);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            Toast toast =  Toast.makeText(this.getApplicationContext(), R.string.pl_liblogin_login_notify_check_empty_text,Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            result = true;
        }
        return result;
    }

	private void initCountryRegion() {
        countryList = new ArrayList<LoginBiz.Country>();

        Pair<String, String> loginRegion = SettingPrefs.getRegion();
        // If either the name or the code is empty, the default country is used, built from a
        // string resource with code "86".
        if (TextUtils.isEmpty(loginRegion.first) || TextUtils.isEmpty(loginRegion.second)) {
            selectedCountry = new LoginBiz.Country(getString(R.string.pl_liblogin_dalu), String.valueOf(86));
            countryList.add(selectedCountry);
        } else {
            selectedCountry = new LoginBiz.Country(loginRegion.first, loginRegion.second);
            countryList.add(selectedCountry);
        }

        // The fetch is asynchronous; on failure nothing changes and the picker offers only the
        // single local entry.
        LoginBiz.getInstance().fetchCountryList(this.getApplicationContext(), "getLoginRegion", new LoginBiz.CountryListCallback() {
            @Override
            public void onCountriesLoaded(List<LoginBiz.Country> countries) {
                updateCountryList((ArrayList<LoginBiz.Country>) countries);
            }

            @Override
            public void onFailure(String error, String describe) {
            }
        });
	}

    private void updateCountryList(ArrayList<LoginBiz.Country> countries) {
        // A null or empty result keeps the current list, so the picker is never handed an empty
        // list.
        if (countries != null && !countries.isEmpty()) {
            countryList = countries;
        }
    }

    /**
     * 登陆
     */
    final void doLogin() {
        ActivityUtils.hideKeyboard(this);
        boolean networkAvailable = NetworkUtil2.isNetworkConnected(getApplicationContext());
        if (!networkAvailable) {
            Toast
                .makeText(getApplicationContext(), R.string.pl_libutil_network_not_connected, Toast.LENGTH_LONG)
                .show();
        } else {
            // The fields are read only after the network check, so a failed check leaves username
            // and password as they were.
            username = usernameInput.getText().toString();
            password = passwordInput.getText().toString();

            if (validateInput(username, password)) {
                // set button text and progress bar
                loginTipProgress.setVisibility(View.VISIBLE);
                loginButtonText.setText(R.string.pl_liblogin_login_button_logining_text);
                loginLayout.setEnabled(false);
                loginBackground.setVisibility(View.VISIBLE);

                // do login action here
                LoginBiz.RequestParams reqParams = new LoginBiz.RequestParams();
                // Three device identifiers from BaseUtils and DeviceIdManager go with both login
                // paths.
                reqParams.guid = BaseUtils.getClientId(getApplicationContext());
                reqParams.pdid = DeviceIdManager.getInstance().getDeviceId();
                reqParams.pdft = BaseUtils.getSystemInfo(getApplicationContext());

                // 清除焦点，隐藏清除按钮和光标
                usernameInput.clearFocus();
                passwordInput.clearFocus();
                clearNameIcon.setVisibility(View.GONE);
                clearPwdIcon.setVisibility(View.GONE);
                usernameInput.setCursorVisible(false);
                passwordInput.setCursorVisible(false);

                Logger.debug(TAG, "mCanAutoLogin" + canAutoLogin);
                // 是否需要自动登陆
                if (canAutoLogin) {
                    Logger.debug(TAG, "开始自动登录");
                    LoginBiz.getInstance().loginWithToken(getApplicationContext(), "auth", reqParams, new LoginBiz.LoginCallback() {
                        @Override
                        public void onLoggedIn(UserInfo2 userInfo, TimeToken tokenInfo) {
                            onLoginSuccess(userInfo, tokenInfo);
                        }

                        @Override
                        public void onFailure(String error, String describe) {
                            handleLoginError(error, describe);
                        }
                    });
                } else {
                    String regionCode = "";
                    if (selectedCountry != null) {
                        // The country code is turned into a string; it stays empty when no country
                        // is selected.
                        regionCode = "" + selectedCountry.code;
                    }
                    LoginBiz.getInstance().login(getApplicationContext(), "login", username, password, "", regionCode, reqParams, new LoginBiz.LoginCallback() {
                        @Override
                        public void onLoggedIn(UserInfo2 userInfo, TimeToken tokenInfo) {
                            onLoginSuccess(userInfo, tokenInfo);
                        }

                        @Override
                        public void onFailure(String error, String describe) {
                            handleLoginError(error, describe);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // Views are matched by identity against the bound fields; clicks that arrive before
            // bindViews runs match nothing except the settings lookup.
            if (view == countryCodeText) {
                final Class<?> target = CountryListActivity.class;
                Intent intent = new Intent(this, target);
                // Passes the current list and the displayed text, such as "+86"; request code 1 is
                // handled in onActivityResult.
                intent.putExtra("COUNTRY_LIST", countryList);
                intent.putExtra("COUNTRY_SELECTED_CODE", countryCodeText.getText());
                this.startActivityForResult(intent, 1);
            } else if (view == loginLayout) {
                doLogin();
            } else if (view == forgetPasswordText) {
                ARouter.getInstance().build("/live_login/account/web").navigation();
            } else if (view == anchorButton) {
                Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
            } else if (view == openPandaAppText) {
                AppLauncher.openAppOrDownload(this);
            } else if (view == clearNameIcon) {
                // Clearing either field also turns off the saved-password pref, and the text
                // change resets canAutoLogin through the watcher.
                SettingPrefs.setSavePwd(false);
                if (usernameInput.length() > 0) {
                    TextKeyListener.clear(usernameInput.getText());
                }
            } else if (view == clearPwdIcon) {
                SettingPrefs.setSavePwd(false);
                if (passwordInput.length() > 0) {
                    TextKeyListener.clear(passwordInput.getText());
                }
            } else if (view == loginBackground) {
                Toast
                    .makeText(getApplicationContext(), R.string.pl_liblogin_login_ing_text,
                        Toast.LENGTH_SHORT)
                    .show();
            } else if (view == usernameInput) {
                usernameInput.requestFocus();
                usernameInput.setCursorVisible(true);
                updateClearButton(usernameInput.getText().toString(), true);
            } else if (view == passwordInput) {
                passwordInput.requestFocus();
                passwordInput.setCursorVisible(true);
                updateClearButton(passwordInput.getText().toString(), false);
            } else if (view == this.findViewById(R.id.ll_simple_setting)) {
                ARouter.getInstance().build("/live_panda/simple_setting").navigation();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls come in pairs on these two lifecycle callbacks, so
        // session time is tracked per visit.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes the pending auto-login runnable so it cannot click a view after the activity
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
		// Result from the country picker. Only a non-empty returned code is applied; the result
		// code itself is not checked.
		case 1: {
            if (intent != null) {
                String code = intent.getStringExtra("COUNTRY_CODE");
                String name = intent.getStringExtra("COUNTRY_NAME");

                this.runOnUiThread(() -> {
                    if (!TextUtils.isEmpty(code)) {
                        // selectedCountry is changed in place, so doLogin and startNoteVerify pick
                        // up the new code and name.
                        selectedCountry.code = code;
                        selectedCountry.name = name;
                        countryCodeText.setText(getString(R.string.pl_liblogin_country_code, code));
                    }
                });
            }
        }
		break;

		// Request code 50000 is the one given to openSettings, so coming back from system settings
		// checks the permissions again.
		case 50000: {
			initPermissionsThenData();
		}
            break;
		default:
			break;
		}
    }


	/**
	 * Shared by the permission callback, which dismisses it once all permissions are granted, and
	 * by showPermissionDialog.
	 */
	private MessageDialog permissionDialog;
	/**
	 * Used by both needsPermissions and the RxPermissions request, so overriding it changes both
	 * the check and what is asked for.
	 */
	protected String[] getRequiredPermissions()
	{
		return new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
	}

	/**
	 * Returns true as soon as one permission is not granted; for example, phone state granted but
	 * storage denied gives true.
	 */
	protected boolean needsPermissions() {
		boolean bRet=false;
		for(String perms:getRequiredPermissions())
		{
			if(ContextCompat.checkSelfPermission(this, perms)!= PackageManager.PERMISSION_GRANTED) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}

	private void showPermissionDialog(final boolean goSetting){
		// A dialog that is already showing is kept, so repeated denials do not stack dialogs.
		if(permissionDialog == null || !permissionDialog.isShowing()) {
			permissionDialog = new MessageDialog(this);
			permissionDialog.setContent(getString(tv.panda.live.res.R.string.pl_libres_permission_content), MessageDialog.TYPE_DOUBLE_BUTTON);
			permissionDialog.setOkText(getString(tv.panda.live.res.R.string.pl_libres_permission_btn_ok));
			permissionDialog.setCancelText(getString(tv.panda.live.res.R.string.pl_libres_permission_btn_cancel));
			permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// A result of 1 either opens settings with request code 50000 when goSetting
					// is true, or re-requests in place; any other result finishes the activity.
					if (permissionDialog.result == 1) {

						if(goSetting) {
							new VendorPermissionHelper(new ContextPermissionHost(LoginActivity.this))
									.openSettings(50000);
						} else {
							initPermissionsThenData();
						}
					} else {
						finish();
					}
				}
			});
			permissionDialog.show();
		}
	}

}
