/*
 * Settings screen that stores video bitrate, size and frame rate as spinner positions in
 * SettingPrefs, and holds switches for stickers, the screen-record floating window and location
 * tracking. Its rows open other screens. onCreate binds the views before initSettings reads the
 * bound fields. For login type 1 it hides feedback and logout, and the intent's mode extra decides
 * whether the floating-window row shows. Row clicks reach onClick, which drops rapid repeats.
 */
package tv.panda.live.panda;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import tv.panda.session.AppSession;
import tv.panda.live.account.AccountLogout;
import tv.panda.live.biz.config.PandaConfigBiz;
import com.pridatra.videoliveplatform.activity.FeedbackActivity;

import tv.panda.live.panda.activity.AboutActivity;
import tv.panda.live.panda.activity.ManagerActivity;
import tv.panda.live.panda.activity.adapter.StringSpinnerAdapter;
import tv.panda.live.panda.networkmonitor.NetworkMonitorActivity;
import tv.panda.live.panda.qq.list.QQGroupActivity;
import tv.panda.live.panda.utils.LocationHelper;
import tv.panda.live.res.statistics.StatisticsReporter;
import tv.panda.live.router.AppRouter;
import tv.panda.live.util.FastClickUtil;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.view.BaseActivity;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {

    /** The settings entry shows a red dot while the anchor's location is switched off. */
    public static boolean hasRedDot() {
        // Reads the same preference that the GPS switch in initSettings starts from and that its
        // listener changes through LocationHelper.
        return !SettingPrefs.getPandaOpenGps();
    }

    @BindView(R.id.spinner_videobitrate)
    Spinner mSpinnerBitrate;
    @BindView(R.id.spinner_videosize)
    Spinner mSpinnerSize;
    @BindView(R.id.spinner_videofps)
    Spinner mSpinnerFps;
    @BindView(R.id.rl_login_out_layout)
    RelativeLayout mRlLoginOut; // 退出登录
    @BindView(R.id.rl_about_us_layout)
    RelativeLayout mRlAboutAuLayout; // 关于我们
    @BindView(R.id.switch_sticker)
    Switch mSwitchSticker; // 是否启用贴图
    @BindView(R.id.rl_manager_layout)
    RelativeLayout mRlManagerLayout; // 管理员列表
    @BindView(R.id.rl_qq_group_layout)
    RelativeLayout mRlQQGroupLayout; // QQ群列表
    @BindView(R.id.rl_feedback)
    RelativeLayout mRlFeedback; //意见反馈
    @BindView(R.id.switch_float)
    Switch mSwitchFloat; // 小窗口关闭/开启
    @BindView(R.id.switch_gps)
    Switch mSwitchGPS; // GPS定位开关
    @BindView(R.id.pl_libpanda_network_check)
    RelativeLayout mRlNetworkCheck; //网络检测

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libpanda_activity_setting);
        // Must run before initSettings, which dereferences the bound fields; without it they are
        // null.
        ButterKnife.bind(this);
        initSettings();
        // Only login type 1 gets the reduced layout; other types keep every row visible.
        if (AppSession.getInstance().getLoginType() == 1) {
            updateLupingViews();
        }
    }

    /**
     * 隐藏“反馈”、“退出登录”项
     */
    private void updateLupingViews() {
        mRlFeedback.setVisibility(View.GONE);
        mRlLoginOut.setVisibility(View.GONE);
        findViewById(R.id.pl_libpanda_feedback_margin).setVisibility(View.GONE);
        findViewById(R.id.pl_libpanda_logout_margin).setVisibility(View.GONE);
        // A missing extra defaults to 2, so only an explicit mode of 1 shows the floating-window
        // row.
        int mode = getIntent().getIntExtra("mode", 2);
        if (mode == 1) {
            // 小窗口功能
            findViewById(R.id.rl_luping_float_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.float_margin).setVisibility(View.VISIBLE);
            // initSettings has already attached the float switch listener, so this setChecked
            // fires it when the state changes and writes the value just read back to the same
            // preference.
            mSwitchFloat.setChecked(SettingPrefs.getScreenRecordShowFloatView());
        } else {
            findViewById(R.id.rl_luping_float_layout).setVisibility(View.GONE);
            findViewById(R.id.float_margin).setVisibility(View.GONE);
        }
    }

    private void initSettings() {
        StringSpinnerAdapter bitrateAdapter = new StringSpinnerAdapter(this,
                getResources().getStringArray(R.array.pl_libpanda_videobitrate));
        mSpinnerBitrate.setAdapter(bitrateAdapter);
        // The stored value is an index into the string array, not a bitrate; e.g. a stored 1
        // selects the array's second entry.
        mSpinnerBitrate.setSelection(SettingPrefs.getVideoBitrate());
        mSpinnerBitrate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the current position, which matches the position argument; only the index
                // is saved.
                int bitratePos = mSpinnerBitrate.getSelectedItemPosition();
                SettingPrefs.setVideoBitrate(bitratePos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        StringSpinnerAdapter sizeAdapter = new StringSpinnerAdapter(this,
                getResources().getStringArray(R.array.pl_libpanda_videosize));
        mSpinnerSize.setAdapter(sizeAdapter);
        mSpinnerSize.setSelection(SettingPrefs.getVideoSize());
        mSpinnerSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int sizePos = mSpinnerSize.getSelectedItemPosition();
                SettingPrefs.setVideoSize(sizePos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        StringSpinnerAdapter fpsAdapter = new StringSpinnerAdapter(this,
                getResources().getStringArray(R.array.pl_libpanda_videofps));
        mSpinnerFps.setAdapter(fpsAdapter);
        mSpinnerFps.setSelection(SettingPrefs.getVideoFps());
        mSpinnerFps.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int fpsPos = mSpinnerFps.getSelectedItemPosition();
                SettingPrefs.setVideoFps(fpsPos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 是否开启了贴图
        PandaConfigBiz.getInstance().getPasterSwitch(this, "getPasterSwitch", new PandaConfigBiz.PasterSwitchCallback() {
            @Override
            public void onResult(boolean state) {
                // If this result comes after the listener below is attached and differs from the
                // current state, setChecked fires that listener, which reports and calls
                // setPasterSwitch with the same value.
                mSwitchSticker.setChecked(state);
            }

            // On failure the switch keeps the checked state from the layout.
            @Override
            public void onFailure(String code, String error) {
            }
        });
        mSwitchSticker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StatisticsReporter.report("", isChecked ? "" : "",
                        AppSession.getInstance().getUserInfo().id);
                // Sends 1 for on and 0 for off; both callbacks are empty, so a failed write still
                // leaves the switch showing the new state.
                PandaConfigBiz.getInstance().setPasterSwitch(SettingActivity.this, "setPasterSwitch",
                        isChecked ? 1 : 0, new PandaConfigBiz.SwitchCallback() {
                            @Override
                            public void onSwitch() {
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                            }
                        });
            }
        });

        mSwitchFloat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved locally at once, with no network call.
                SettingPrefs.setScreenRecordShowFloatView(isChecked);
            }
        });

        // Clears the listener before restoring the stored state so the screen opening neither
        // starts tracking nor resets location mode; the real listener is attached afterwards.
        mSwitchGPS.setOnCheckedChangeListener(null);
        mSwitchGPS.setChecked(SettingPrefs.getPandaOpenGps());
        mSwitchGPS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On sets the flag and starts tracking with this activity as context; off only
                // calls resetLocationMode.
                if (isChecked) {
                    LocationHelper.enableLocationFlag();
                    LocationHelper.startLocationTracking(SettingActivity.this);
                } else {
                    LocationHelper.resetLocationMode();
                }
            }
        });
    }

    @OnClick({R.id.rl_login_out_layout, R.id.rl_about_us_layout, R.id.rl_feedback, R.id.rl_manager_layout,R.id.pl_libpanda_network_check,
            R.id.rl_qq_group_layout})
    @Optional
    public void onClick(View view) {
        // Also drops clicks that FastClickUtil treats as too close to the previous one, in
        // addition to the binding's own debouncing.
        if (null == view || FastClickUtil.isFastClick()) {
            return;
        }

        if (view == mRlLoginOut) { // 退出登录
            // Logout works only for login type 2; for other types a click on this row does
            // nothing. The saved-password flag is cleared first, then the session logs out and the
            // login screen opens.
            if (AppSession.getInstance().getLoginType() == 2) {
                SettingPrefs.setSavePwd(false);
                AccountLogout.logout(this);
                AppRouter.navigateToLogin();
            }
        } else if (view == mRlAboutAuLayout) { // 关于我们
            // The other rows are matched by reference against the bound fields, and each one
            // starts a single activity through an explicit intent.
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        } else if (view == mRlManagerLayout) { // 管理员列表
            Intent intent = new Intent(this, ManagerActivity.class);
            startActivity(intent);
        } else if (view == mRlQQGroupLayout) { // QQ群
            Intent intent = new Intent(this, QQGroupActivity.class);
            startActivity(intent);
        } else if (view == mRlFeedback) { // 意见反馈
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
        }else if (view == mRlNetworkCheck){ // 网络检测
            Intent intent = new Intent(this, NetworkMonitorActivity.class);
            startActivity(intent);
        }
    }

}
