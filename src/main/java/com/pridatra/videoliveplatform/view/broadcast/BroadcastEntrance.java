/*
 * Routes a chosen live-broadcast entry type to the matching start path after checking login, a
 * bound mobile number and, for in-app streaming, host status. startByType sends 10000/10001 to the
 * anchor SDKs and 4/3 to enterBroadcast with broadcast modes 1/2. Non-hosts, and a start failure
 * with code 3, go to openEventPage. openEventPage and applyAsHost record the entry type in the
 * static enterType, and enterWithLastType reuses it. A user who is not logged in is sent to login
 * at each entry point, and that call returns there.
 */
package com.pridatra.videoliveplatform.view.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.ApplyHostActivity;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.service.MiniVideoManager;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.view.broadcast.model.BroadcastEntranceInfo;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import tv.panda.broadcast.BroadcastManager;
import tv.panda.hudong.xingxiu.anchor.sdk.XingxiuAnchorSdk;
import tv.panda.hudong.xingyan.anchor.sdk.XingyanAnchorSdk;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.DeviceUtils2;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.event.MessageEvent2;

/**
 * 直播入口逻辑
 */

public class BroadcastEntrance {

    /**
     * Shared entry type that openEventPage writes, applyAsHost writes when the click throttle
     * allows, and enterWithLastType reads; it starts at 3, the camera type.
     */
    public static int enterType = 3;

    public static void startByType(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        // Example: type 4 calls enterBroadcast(activity, 1, 4) and type 3 calls
        // enterBroadcast(activity, 2, 3); any other value does nothing.
        switch (type) {
            case 10000:
            case 10001:
                startAnchorLive(activity, type);
                break;
            case 4:
                //手游直播
                enterBroadcast(activity, 1, type);
                break;
            case 3:
                //摄像头直播
                enterBroadcast(activity, 2, type);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when liveSwitch parses to 1 through 4. Other integers still show the item
     * with index 0 and return false. A non-numeric switch hides the item. A null view or activity,
     * a finishing activity, or a null or empty switch returns false and leaves the view unchanged.
     */
    public static boolean bindEntranceItem(Activity activity, BroadcastEntranceItemView itemView, String liveSwitch, String typeName, String ename, String tab, boolean inSublive) {
        if (itemView == null || activity == null || activity.isFinishing() || TextUtils.isEmpty(liveSwitch)) {
            return false;
        }
        try {
            boolean result = false;
            BroadcastEntranceInfo info = new BroadcastEntranceInfo();
            info.name = typeName == null ? "" : typeName;
            info.link = ename == null ? "" : ename;
            info.itemView = null;
            info.index = 0;
            // Empty input was rejected above, so only malformed text such as "1.5" or "abc"
            // reaches the catch below.
            int i = Integer.parseInt(liveSwitch);
            switch (i) {
                case 1:
                case 2:
                case 3:
                case 4:
                    info.index = i;
                    // The bottom margin is set only for valid switch values; inSublive picks the
                    // sublive dimension.
                    itemView.setLayoutMarginBottom(inSublive ? activity.getResources().
                            getDimensionPixelSize(R.dimen.broadcast_entrance_all_sublive_margin_bottom) : activity.getResources().
                            getDimensionPixelSize(R.dimen.broadcast_entrance_all_margin_bottom));
                    result = true;
                    break;
                default:
                    info.index = 0;
                    break;
            }
            itemView.setBroadcastEntranceInfo(activity, info);
            itemView.setVisibility(View.VISIBLE);
            return result;
        } catch (NumberFormatException e) {
            itemView.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * type is the broadcast mode handed to BroadcastManager. enterPrepareStreamType is the
     * original entry type (3 or 4), kept so that failure and non-host paths open the guide page
     * for the same type.
     */
    private static void enterBroadcast(final Activity activity, final int type, final int enterPrepareStreamType) {
        PlayerService playerService = ((AppServices) activity.getApplicationContext()).getAccountService();
        if (playerService.isLogin()) {
            String mobile = playerService.getUserInfo().mobile;
            // Without a bound mobile number, an event is posted on the default bus and the flow
            // stops here.
            if (TextUtils.isEmpty(mobile)) {
                EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", ""));
                return;
            }
            if (playerService.getUserInfo().isHost()) {
                // In-app streaming needs both a BroadcastManager login and the config switch;
                // otherwise the separate broadcast app or its download page is opened.
                if (BroadcastManager.isLoggedIn(activity) && ConfigManager.isBroadcastEnabled()) {
                    BroadcastManager.start(activity.getApplication());
                    // The callbacks hold only a weak reference, so they skip all work once the
                    // activity has been collected.
                    final WeakReference<Activity> weakReference = new WeakReference<>(activity);
                    BroadcastManager.startBroadcast(activity, type, new BroadcastManager.BroadcastListener() {
                        @Override
                        public void onSuccess() {
                            Activity realActivity = weakReference.get();
                            if (realActivity != null) {
                                MiniVideoManager.stopAllMiniVideo(realActivity);
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg0, String msg1) {
                            Activity realActivity = weakReference.get();
                            if (realActivity != null) {
                                try {
                                    // Failure code 3 routes to the guide page; every other code
                                    // shows a toast. Example: msg0 "42" and msg1 "busy" give
                                    // "busy(42)"; an empty msg1 gives "进入直播失败(42)".
                                    switch (code) {
                                        case 3:
                                            openEventPage(realActivity, enterPrepareStreamType);
                                            break;
                                        default:
                                            String message = "";
                                            if (!TextUtils.isEmpty(msg1)) {
                                                message = String.format("%s(%s)", msg1, msg0);
                                            } else {
                                                message = String.format("进入直播失败%s", "(" + msg0 + ")");
                                            }
                                            Toast.makeText(realActivity, message, Toast.LENGTH_LONG).show();
                                            break;
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    });
                } else {
                    try {
                        //判断签名
                        if (DeviceUtils2.getSignatureHash(activity, "tv.panda.live.broadcast") == 871878294) {
                            Intent broadcastIntent = activity.getPackageManager().getLaunchIntentForPackage("tv.panda.live.broadcast");
                            activity.startActivity(broadcastIntent);
                        } else {
                            Intent life_show_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.live.example/pages/download.html"));
                            activity.startActivity(life_show_intent);
                        }
                    } catch (Exception e) {
                        // Any exception from the hash lookup or the launch falls back to the same
                        // download page.
                        Intent life_show_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.live.example/pages/download.html"));
                        activity.startActivity(life_show_intent);
                    }
                }
            } else {
                // Logged-in users who are not hosts are sent to the guide page for their entry
                // type.
                openEventPage(activity, enterPrepareStreamType);
            }
        } else {
            playerService.login(activity);
        }
    }

    /**
     * Takes a Context rather than an Activity. After the login and mobile checks, it starts the
     * matching anchor SDK and then stops all mini videos; unknown types do nothing.
     */
    private static void startAnchorLive(Context context, int type) {
        PlayerService accountService = ((AppServices) context.getApplicationContext()).getAccountService();
        if (accountService.isLogin()) {
            String mobile = accountService.getUserInfo().mobile;
            if (TextUtils.isEmpty(mobile)) {
                EventBus.getDefault().post(new MessageEvent2("MSG_MOBILE_NOT_BIND_ERR", ""));
                return;
            }
            switch (type) {
                case 10000:
                    XingyanAnchorSdk.startLive(context);
                    MiniVideoManager.stopAllMiniVideo(context);
                    break;
                case 10001:
                    XingxiuAnchorSdk.startLive(context);
                    MiniVideoManager.stopAllMiniVideo(context);
                    break;
                default:
                    break;
            }
        } else {
            accountService.login(context);
        }
    }

    /**
     * Login is checked again here because this is also reached from the broadcast failure
     * callback. The type is stored in enterType before the guide page opens, so a later
     * enterWithLastType call applies with the same type.
     */
    public static void openEventPage(Activity activity, int type) {
        if (activity != null) {
            AppServices appServices = (AppServices) activity.getApplication();
            if (!appServices.getAccountService().isLogin()) {
                appServices.getAccountService().login(activity);
            } else {
                enterType = type;
                String url = PageUrls.getLiveGuideUrl(((AppServices) activity.getApplication()), type);
                Intent webViewIntent = new Intent(activity, WebDetailActivity.class);
                webViewIntent.putExtra("link", url);
                webViewIntent.putExtra("disable_swipe", true);
                activity.startActivity(webViewIntent);
            }
        }
    }

    /**
     * Uses 3 if neither openEventPage nor applyAsHost has set enterType yet.
     */
    public static void enterWithLastType(Activity activity) {
        applyAsHost(activity, enterType);
    }

    /**
     * With the config flag on, a throttled tap opens ApplyHostActivity and records the type;
     * rejected rapid taps change nothing. With it off, the apply URL is offered to
     * LiveRoomNavigator first, and a titled web page opens only when that returns false.
     */
    public static void applyAsHost(Activity activity, int enterPrepareStreamType) {
        if (activity == null) {
            return;
        }
        AppServices appServices = (AppServices) activity.getApplication();
        if (!appServices.getAccountService().isLogin()) {
            appServices.getAccountService().login(activity);
            return;
        }
        boolean zhimaSwitch = ConfigManager.isMessageEnabled();
        if (zhimaSwitch) {
            if (ClickThrottle.isClickAllowed()) {
                enterType = enterPrepareStreamType;
                activity.startActivity(new Intent(activity, ApplyHostActivity.class));
            }
        } else {
            String url = PageUrls.getApplyHostUrl(((AppServices) activity.getApplicationContext()));
            if (!LiveRoomNavigator.handleUrl(activity, url, 0)) {
                Intent webViewIntent = new Intent(activity, WebDetailActivity.class);
                webViewIntent.putExtra("link", url);
                webViewIntent.putExtra("title", "申请主播");
                webViewIntent.putExtra("disable_swipe", true);
                activity.startActivity(webViewIntent);
            }
        }
    }


}
