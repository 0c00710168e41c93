/*
 * Builds and runs the settings screen. Some toggles are stored only on the device (hard decode,
 * playback on mobile network, mini video). The two gift switches are sent to the server through
 * `httpClient`, and each request's result comes back to `onResponse`, keyed by its tag. The
 * `checkListenerEnabled` flag and the two "requesting" flags stop the switch listeners from
 * sending requests while the code itself is changing the switches. The "WasOn" fields keep the
 * state from before a tap so that `restoreSwitches` can undo a change the server rejected. Update
 * checking, cache size and login or logout state also drive what the screen shows.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.fleet.view.activity.FleetPushSwitchActivity;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.setting.FtqSettingListInfo;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.api2.ApiUrls2;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.util.AppPreferences;
import com.pridatra.videoliveplatform.util.CacheManager;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.UrlBuilder;
import tv.panda.live.panda.activity.AboutActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import com.pridatra.videoliveplatform.activity.AccountAndSecurityActivity;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.base.AccountApi;
import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.model.ResultMsgInfo;
import tv.panda.statistic.StatisticParams;
import tv.panda.statistic.StatisticService;
import tv.panda.statistic.telravel.StatisticsSdk;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.update.UpdateManager;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.callback.AppUpdateListener;
import tv.panda.videoliveplatform.callback.UpdateCheckListener;
import tv.panda.videoliveplatform.event.LogoutEvent;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class SettingActivity extends BaseNoFragmentActivity implements
        View.OnClickListener,
        CacheManager.CacheCallback,
        HttpResponseListener {
    private TextView cacheSizeText;
    private TextView logoutButton;
    private TextView updateStatusText;
    private TextView versionText;
    private ImageView updateRedPoint;
    private boolean cleaningCache = false;
    private boolean giftAnimationWasOn;
    private boolean notifyAllRoomWasOn;
    private HttpClient httpClient;
    private Switch giftShowAnimationSwitch;
    private Switch giftNotifyAllRoomSwitch;
    private boolean animationRequesting = false;
    private boolean notifyRequesting = false;
    private boolean checkListenerEnabled = true;
    private boolean hasAppUpdate = false;
    private View fleetPushLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // 注册登录事件广播
        IntentFilter filter = new IntentFilter();
        // Only the LOGIN action is added to the filter. `onReceive` then runs `initViews` again,
        // so the logged-in rows appear without the screen being reopened.
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        loginReceiver = new BroadcastReceiver();
        this.registerReceiver(loginReceiver, filter);
        // `this` is passed as the `HttpResponseListener`, so every request sent through this
        // client ends in `onResponse`.
        httpClient = new HttpClient(netService, this);
        initViews();
        // The server-side gift settings are requested only for a logged-in user, and the reply is
        // handled in the `ftqSettingTag` branch of `onResponse`. This literal is interned, so it
        // is the same String instance as `ftqSettingTag`, and the `==` check there depends on
        // that.
        if (accountService.isLogin()) {
            httpClient.sendRequest(ApiUrls.getSettingUrl(pandaApp), true, "GetFtqSettingList");
        }

        // Runs after `initViews` because the update callbacks write to `updateStatusText` and
        // `updateRedPoint`, which `initViews` assigns.
        setupUpdateCallbacks();
        // Registers for `onEventMainThread(LogoutEvent)`. It is paired with the unregister call in
        // `onDestroy`.
        EventBus.getDefault().register(this);
    }

    /**
     * Called from `onCreate` and again from the login broadcast. Each call reads the preferences
     * again and attaches new listeners, replacing the earlier ones.
     */
    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        final Switch videoEncode =  (Switch) this.findViewById(R.id.VideoHardEncode);
        boolean bDefault = AccountPrefs.isHardDecodeEnabled();
        // The stored value is applied before the listener is attached, so loading it on first run
        // does not report a statistic or write the preference back.
        videoEncode.setChecked(bDefault);
        videoEncode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AccountPrefs.setHardDecodeEnabled(b);

                // Reports event 10116 with "1" when the switch is turned on and "2" when it is
                // turned off.
                SettingActivity.this.pandaApp.getStatisticService().reportEvent(SettingActivity.this.pandaApp,"-1","10116","",b?"1":"2");
            }
        });
        final Switch mobileNetPlay = (Switch) this.findViewById(R.id.mobile_net_play);
        boolean bConfig = AccountPrefs.isMobileNetPlayEnabled();
        mobileNetPlay.setChecked(bConfig);
        mobileNetPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The statistic is reported only when the new value differs from the stored
                // preference. The preference is saved whether or not it changed.
                boolean old = AccountPrefs.isMobileNetPlayEnabled();
                if (old != b) {
                    SettingActivity.this.pandaApp.getStatisticService().reportEvent(SettingActivity.this.pandaApp, "", "10114", "", b ? "1" : "2");
                }
                AccountPrefs.setMobileNetPlayEnabled(b);
            }
        });

        final Switch miniVideoDisplay =  (Switch) this.findViewById(R.id.minivideo_display);
        boolean miniVideoDefault = AccountPrefs.isMiniVideoEnabled();
        miniVideoDisplay.setChecked(miniVideoDefault);
        miniVideoDisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ConfigManager.setMessageEnabled(true);
                if (b) {
                    // The click is reported with "1" for on and "2" for off, the same coding the
                    // other switches use.
                    statisticService.reportClick(pandaApp, "1", RbiCode.BUTTON_SETTING_MINIWINDOWS);
                } else {
                    statisticService.reportClick(pandaApp, "2", RbiCode.BUTTON_SETTING_MINIWINDOWS);
                }
                AccountPrefs.setMiniVideoEnabled(b);
            }
        });

        giftShowAnimationSwitch = (Switch) findViewById(R.id.GiftShowAnimation);
        giftShowAnimationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignored while `onResponse` sets the switches itself (`checkListenerEnabled`
                // false) or while an earlier roomshow request is still pending.
                if (checkListenerEnabled && !animationRequesting) {
                    // Set before the notify switch is changed at the next steps. That change fires
                    // the notify listener, which sees `animationRequesting` and returns without
                    // sending its own platshow request.
                    animationRequesting = true;
                    // Keeps the pre-tap state for `restoreSwitches(true)`. For example, if the
                    // user turns animation off while notify is on, then `giftAnimationWasOn` is
                    // true, `notifyAllRoomWasOn` is true and notify is forced off and disabled. A
                    // failed request then turns both back on.
                    giftAnimationWasOn = !isChecked;
                    if (giftAnimationWasOn) {
                        notifyAllRoomWasOn = giftNotifyAllRoomSwitch.isChecked();
                    }
                    // The notify switch follows the animation switch: it is unchecked and disabled
                    // when animation is off, and checked and enabled when animation is on.
                    giftNotifyAllRoomSwitch.setChecked(isChecked);
                    giftNotifyAllRoomSwitch.setEnabled(isChecked);
                    Log.i("###", "mGiftShowAnimation," + (isChecked ? "1" : "0"));
                    httpClient.sendRequest(ApiUrls.getSettingEditUrl(pandaApp, "roomshow", isChecked ? "1" : "0"), true, animationTag);
                }
            }
        });
        giftNotifyAllRoomSwitch = (Switch) findViewById(R.id.GiftNotifyAllRoom);
        giftNotifyAllRoomSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkListenerEnabled && !notifyRequesting) {
                    if (animationRequesting) {
                        return;
                    }
                    notifyRequesting = true;
                    // The previous notify state is derived from the new one, for use by
                    // `restoreSwitches(false)` if the server rejects the change.
                    notifyAllRoomWasOn = !isChecked;
                    Log.i("###", "mGiftNotifyAllRoom," + (isChecked ? "1" : "0"));
                    httpClient.sendRequest(ApiUrls.getSettingEditUrl(pandaApp, "platshow", isChecked ? "1" : "0"), true, notifyTag);
                }
            }
        });

        findViewById(R.id.my_account_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `hasAppUpdate` is set only by the `UpdateCheckListener` callbacks, so the row
                // does nothing until a check has reported a newer version.
                if (hasAppUpdate) {
                    UpdateManager.startUpdate(false);
                }
            }
        });
        findViewById(R.id.my_account_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAboutPage();
            }
        });
        updateStatusText = (TextView) findViewById(R.id.update_status);
        updateRedPoint = (ImageView) findViewById(R.id.update_red_point);
        versionText = (TextView) findViewById(R.id.txtVersion);
        // The version name is appended directly after "Version", with no separator.
        String strVersion = "Version" + pandaApp.getAppMetaInfoService().getVersionName();
        versionText.setText(strVersion);

        cacheSizeText = (TextView) findViewById(R.id.txtCache);
        // The size arrives through the `CacheCallback` that this activity implements, in
        // `onCacheSize`.
        CacheManager.fetchCacheSize(pandaApp, this);
        findViewById(R.id.my_account_cache_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `cleaningCache` blocks a second clear while one is running. `onCleanCacheResult`
                // clears the flag on both success and failure.
                if (!cleaningCache) {
                    cleaningCache = true;
                    CacheManager.clearCache2(pandaApp, SettingActivity.this);
                }
            }
        });
        logoutButton = (TextView) findViewById(R.id.tv_logout);
        logoutButton.setOnClickListener(this);
        // Both rows are only ever shown here when the user is logged in. When logged out,
        // `ftq_show_layout` keeps whatever visibility the layout gives it.
        if (accountService.isLogin()){
            findViewById(R.id.ftq_show_layout).setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
        }else{
            logoutButton.setVisibility(View.GONE);
        }

        findViewById(R.id.account_and_security).setOnClickListener(this);
        if(accountService.isLogin()){
            findViewById(R.id.account_and_security_show_layout).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.nav_feedback).setOnClickListener(this);
        findViewById(R.id.nav_remind_layout).setOnClickListener(this);

        // The fleet push row is shown only to logged-in users. Its click handler in `onClick` does
        // not check login again.
        fleetPushLayout = findViewById(R.id.nav_fleet_push_layout);
        if (!accountService.isLogin())
            fleetPushLayout.setVisibility(View.GONE);
        else
            fleetPushLayout.setVisibility(View.VISIBLE);

        fleetPushLayout.setOnClickListener(this);
    }

    /**
     * Replaces `UpdateManager`'s two listeners with ones tied to this screen, then starts a check.
     * The listeners are set to null again in `onDestroy`.
     */
    private void setupUpdateCallbacks() {
        UpdateManager.setAppUpdateListener(new AppUpdateListener() {
            @Override
            public void UpdateStart(String mVersion, String mPage, String mPath, String Md5, String mSize, String mIsForceUpgrade,
                                    String erron, String msg, String mType) {
                // Collects the update details together with the current network type and sends
                // them as one event through `StatisticsSdk`, after binding an empty user.
                HashMap map = new HashMap();
                String network = statisticService.getNetworkType(getApplicationContext());
                map.put("network", network);
                map.put("version", mVersion); // 更新版本
                map.put("page", mPage);
                map.put("path", mPath);
                map.put("md5", Md5);          //  更新版本MD5值
                map.put("size", mSize);       // 更新apk大小
                map.put("isforceupgrade", mIsForceUpgrade); // 是否强制更新
                map.put("errno", erron);      // 错误码
                map.put("msg", msg);          // 错误描述
                map.put("type", mType);
                StatisticsSdk.selectSender(6).bindUser(SettingActivity.this, "", 0);
                StatisticsSdk.selectSender(6).sendEvent(map);
            }

            @Override
            public void UpdateErro() {
            }
        });
        UpdateManager.setUpdateCheckListener(new UpdateCheckListener() {
            @Override
            public void Update() {
                // Marks the update row as actionable, then shows the "new version" text and the
                // red dot. The null checks cover a callback that arrives before the views are
                // assigned.
                hasAppUpdate = true;

                if (updateStatusText != null) {
                    updateStatusText.setText(getString(R.string.update_new));
                }
                if (updateRedPoint != null) {
                    updateRedPoint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void noUpdate(String msg) {
                // Clears the flag so that taps on the update row do nothing, and shows the
                // "latest" text without the red dot.
                hasAppUpdate = false;

                if (updateStatusText != null) {
                    updateStatusText.setText(getString(R.string.update_lasted));
                }
                if (updateRedPoint != null) {
                    updateRedPoint.setVisibility(View.GONE);
                }
            }
        });
        // Passes the root of the inflated layout (the first child of `android.R.id.content`)
        // together with the launcher icon.
        UpdateManager.checkUpdate(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), pandaApp,
                R.drawable.ic_launcher);
    }

    private void openAboutPage() {
        // `ClickThrottle` drops rapid repeated taps, so the About page is not opened twice.
        if(ClickThrottle.isClickAllowed()){
            Intent intent = new Intent(SettingActivity.this,AboutActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCacheSize(String strCache) {
        cacheSizeText.setText(strCache);
    }

    @Override
    public void onCleanCacheResult(boolean sucess) {
        // On success the label is set to "0KB" without measuring again. Either way `cleaningCache`
        // is reset so that the row can be tapped again.
        if (sucess) {
            cacheSizeText.setText("0KB");
            ToastUtil.show(this, "缓存清除成功");
        } else {
            ToastUtil.show(this, "缓存清除失败");
        }
        cleaningCache = false;
    }

    /**
     * These tags are compared in `onResponse` with `==`, so a match depends on the same String
     * instance coming back with the response.
     */
    private final String ftqSettingTag = "GetFtqSettingList";
    private final String animationTag = "GetSetAnimationValue";
    private final String notifyTag = "GetSetNotifyValue";
    /**
     * Used as the statistics source while the screen is started, and cleared again in `onStop`.
     */
    private String statisticPage = "setting";

    /**
     * Dispatches on the tag of the finished request. The result is always false whatever the
     * branch.
     */
    @Override
    public boolean onResponse(boolean result, String body, String tag) {
        Log.i("#####", result + ", " + tag + ", " + body);
        if (ftqSettingTag == tag) {
            if (result) {
                ResultMsgInfo res = new ResultMsgInfo(accountService);
                FtqSettingListInfo data = new FtqSettingListInfo();

                // The switches are touched only when parsing succeeds. On a failed request or a
                // failed parse, they keep their current state.
                if (ApiUrls2.parseResponse(body, res, data)) {
                    // Turning the listener flag off here means that setting the switches to the
                    // server's values sends no roomshow or platshow request back.
                    checkListenerEnabled = false;

                    // For example, roomshow "1" with platshow "0" gives animation on and notify
                    // enabled but off. Any roomshow other than "1", compared without case, gives
                    // both switches off with notify disabled.
                    if ("1".equalsIgnoreCase(data.roomshow)) { // 礼物效果
                        giftShowAnimationSwitch.setChecked(true);
                        giftNotifyAllRoomSwitch.setEnabled(true);

                        if ("1".equalsIgnoreCase(data.platshow)) { // 全站通知
                            giftNotifyAllRoomSwitch.setChecked(true);
                        } else {
                            giftNotifyAllRoomSwitch.setChecked(false);
                        }
                    } else {
                        giftShowAnimationSwitch.setChecked(false);
                        giftNotifyAllRoomSwitch.setChecked(false);
                        giftNotifyAllRoomSwitch.setEnabled(false);
                    }

                    checkListenerEnabled = true;
                }
            }

        } else if (animationTag == tag) {
            if (result) {
                ResultMsgInfo res = new ResultMsgInfo(accountService);
                res.read(body);

                // A nonzero server error means the change was rejected, so the switches go back to
                // their pre-tap state.
                if (res.error != 0) {
                    restoreSwitches(true);
                    ToastUtil.show(this, R.string.fail_for_modify);
                }
            } else {
                restoreSwitches(true);
                ToastUtil.show(this, R.string.fail_for_network_error);
            }
            // Cleared only after `restoreSwitches`. The rollback's own `setChecked` calls
            // therefore find the flag still set and send no new requests.
            animationRequesting = false;
        } else if (notifyTag == tag) {
            if (result) {
                ResultMsgInfo res = new ResultMsgInfo(accountService);
                res.read(body);

                if (res.error != 0) {
                    restoreSwitches(false);
                    ToastUtil.show(this, R.string.fail_for_modify);
                }
            } else {
                restoreSwitches(false);
                ToastUtil.show(this, R.string.fail_for_network_error);
            }
            // Cleared after any rollback, for the same reason as `animationRequesting` above.
            notifyRequesting = false;
        }
        return false;
    }

    /**
     * With `animation` true it restores both switches to their state before the tap. With
     * `animation` false it restores only the notify switch.
     */
    private void restoreSwitches(boolean animation) {
        if (animation) {
            if (giftAnimationWasOn) {
                giftShowAnimationSwitch.setChecked(true);
                giftNotifyAllRoomSwitch.setEnabled(true);
                giftNotifyAllRoomSwitch.setChecked(notifyAllRoomWasOn);
            } else {
                giftShowAnimationSwitch.setChecked(false);
                giftNotifyAllRoomSwitch.setEnabled(false);
                giftNotifyAllRoomSwitch.setChecked(false);
            }
        } else {
            if (notifyAllRoomWasOn) {
                // Notify is turned back on only if the animation switch is on now. This keeps
                // notify from showing on while animation is off.
                if (giftShowAnimationSwitch.isChecked()) {
                    giftNotifyAllRoomSwitch.setChecked(true);
                } else {
                    giftNotifyAllRoomSwitch.setChecked(false);
                }
            } else {
                giftNotifyAllRoomSwitch.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        switch (id) {
            case R.id.nav_remind_layout://待播提醒
                // The page opens only when `launchLoginIfNeeded` returns false. On true, nothing
                // else happens.
                if(!WebLoginActivity.launchLoginIfNeeded(accountService, this, false)) {
                    if(ClickThrottle.isClickAllowed()){
                        intent = new Intent(SettingActivity.this, RemindManageActivity2.class);
                        startActivityForResult(intent, 0);
                    }
                }
                break;

            case R.id.nav_fleet_push_layout://车队推送
                LiveRoomNavigator.startActivity(this, FleetPushSwitchActivity.class);
                break;

            case R.id.account_and_security://账号与安全
                if (!WebLoginActivity.launchLoginIfNeeded(accountService, this, false)) {
                    if(ClickThrottle.isClickAllowed()){
                        intent = new Intent(this, AccountAndSecurityActivity.class);
                        // Started with request code 256. `onActivityResult` closes this screen
                        // when that page returns result 257.
                        intent.putExtra("link", AccountApi.getThirdBindUrl(pandaApp));
                        intent.putExtra("title", getString(R.string.profile_account_and_security));
                        startActivityForResult(intent, 256);
                    }
                }
                break;
            case R.id.nav_feedback://意见反馈
                String strUrl = PageUrls.getFeedbackUrl();
                // Common parameters are added to the feedback URL. `openWebPage` then requires
                // login before it opens the page.
                strUrl = UrlBuilder.withCommonParams(pandaApp, strUrl, true);
                openWebPage(strUrl, "意见反馈");
                break;

            case R.id.tv_logout://退出
                // The onboard locale setting is cleared and `ONBOARD_LOCALE_DATA_CHANGE` is posted
                // before logging out. The button is disabled so that repeated taps are ignored
                // until `onEventMainThread(LogoutEvent)` restores it.
                AppPreferences.saveOnboardLocaleConf(this, "");
                EventBus.getDefault().post(new MessageEvent2("ONBOARD_LOCALE_DATA_CHANGE", "", true));
                logoutButton.setText(R.string.login_button_logouting_text);
                logoutButton.setEnabled(false);
                accountService.logout();
                break;

            default:
                break;
        }
    }

    private void openWebPage(String url, String title) {
        if (!WebLoginActivity.launchLoginIfNeeded(accountService, this, false)) {
            if(ClickThrottle.isClickAllowed()){
                Intent i = new Intent(this, WebDetailActivity.class);
                i.putExtra("link", url);

                // An empty title is left out of the intent entirely rather than passed as an
                // extra.
                if (!TextUtils.isEmpty(title)) {
                    i.putExtra("title", title);
                }
                startActivity(i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 257 is the same result code that `onEventMainThread(LogoutEvent)` sets, so this screen
        // closes when the account page ends with it.
        if (requestCode == 256
                && resultCode == 257) {
            finish();
        }
    }

    /**
     * EventBus calls methods named `onEventMainThread` on the main thread, so the view changes
     * here need no thread switch. The button is reset and hidden, and this screen finishes with
     * result 257 for its caller.
     */
    public void onEventMainThread(LogoutEvent event) {
        logoutButton.setText(R.string.login_button_logout_text);
        logoutButton.setEnabled(true);
        logoutButton.setVisibility(View.GONE);
        Intent sendIntent = new Intent();
        setResult(257, sendIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // `UpdateManager` keeps static listeners. Setting them to null drops the anonymous classes
        // that hold this activity.
        UpdateManager.setUpdateCheckListener((UpdateCheckListener) null);
        UpdateManager.setAppUpdateListener((AppUpdateListener) null);

        // `loginReceiver` is set to null after unregistering, so it is never unregistered twice.
        if(loginReceiver!=null){
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }

        EventBus.getDefault().unregister(this);

        UpdateManager.release();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reports a show of the "setting" page each time the screen starts, and sets it as the
        // statistics source. `onStop` clears that source again.
        pandaApp.getStatisticService().reportAction(pandaApp, statisticPage, RbiCode.ACTION_SHOW, "");
        StatisticService.setSource(statisticPage);
        StatReporter.sendRbiBehavior(new StatisticParams(statisticPage));
        StatisticService.setType("0");
    }

    @Override
    protected void onStop() {
        super.onStop();

        StatisticService.setSource((String) null);
    }

    /**
     * Created and registered in `onCreate`, unregistered in `onDestroy`.
     */
    private BroadcastReceiver loginReceiver;              //登录事件广播接收器

    /**
     * This non-static inner class shares its simple name with the Android class it extends. It
     * needs the activity instance to reach `httpClient`, `accountService` and the views.
     */
    public class BroadcastReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.pridatra.videoliveplatform.action.LOGIN".equals(action)) {
                // On login the whole screen is rebuilt the way `onCreate` builds it: views and
                // listeners, the gift settings request, the update callbacks with a new update
                // check, and then the fleet push row is shown.
                initViews();
                if (accountService.isLogin()) {
                    httpClient.sendRequest(ApiUrls.getSettingUrl(pandaApp), true, "GetFtqSettingList");
                }
                setupUpdateCallbacks();

                //登录
                fleetPushLayout.setVisibility(View.VISIBLE);
            } else if ("com.pridatra.videoliveplatform.action.LOGOUT".equals(action)) {
                // Hides the fleet push row for the LOGOUT action.
                fleetPushLayout.setVisibility(View.GONE);
            }
        }
    }
}
