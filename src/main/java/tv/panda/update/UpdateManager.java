/*
 * Checks a remote endpoint for a newer app build, prompts the user, downloads the APK with a
 * progress notification and launches the installer after an MD5 check. All state is static:
 * prepare stores weak references to the activity and parent view and creates one HttpClient,
 * requestAutoCheck or requestManualCheck sends the query, and responseCallback passes successful
 * bodies to parseResponse, which fills the version, path, md5 and flag fields and reports through
 * the two listeners. A later call to checkUpdate(boolean) runs startCheck, which uses those fields
 * to show either a full-screen PopupWindow or a non-cancelable ForceUpdateDialog. Choosing update
 * either opens the URL in a browser or starts ApkDownloader, whose callbacks update the
 * notification, send statistics events and clear the shared checking and downloading flags.
 */
package tv.panda.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.network.http.HttpClient;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.utils.IntentUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.callback.AppUpdateListener;
import tv.panda.videoliveplatform.callback.UpdateCheckListener;
import tv.panda.videoliveplatform.permissions.PermissionRequester;
import tv.panda.statistic.telravel.StatisticsSdk;
import tv.panda.update.a.ForceUpdateDialog;
import tv.panda.update.b.DownloadCallback;
import tv.panda.update.c.UpdatePrefs;
import tv.panda.update.d.UpdateChecker;
import tv.panda.update.e.ApkDownloader;

/**
 * Holds no instance state; every member is static, so one update flow runs per process and a new
 * prepare call redirects it to the latest activity and view.
 */
public class UpdateManager {

    /**
     * Guards against building a second prompt while one is being prepared; startCheck sets it, and
     * it is cleared once the popup or dialog is built, by the close and ignore buttons, and by the
     * download callbacks.
     */
    private static AtomicBoolean checking = new AtomicBoolean(false);

    /**
     * Held weakly so these static fields do not keep a finished activity reachable; every use
     * checks get() for null first or runs from a callback that expects the activity to exist.
     */
    private static WeakReference<Activity> activityRef;

    /**
     * Anchor for showAtLocation and target of the back-key listener; if it has been collected, the
     * popup is dropped instead of shown.
     */
    private static WeakReference<View> parentViewRef;

    /**
     * Created only on the first prepare call and bound to responseCallback, so later calls keep
     * the first instance and its net service.
     */
    private static HttpClient httpClient;

    /**
     * Non-null while a standard prompt exists; its dismiss listener resets it to null, which lets
     * showStandardDialog build a fresh window next time.
     */
    private static PopupWindow popupWindow;

    /**
     * Non-null while the forced-update dialog exists; reset to null by its dismiss listener.
     */
    private static ForceUpdateDialog dialog;

    private static AppServices pandaApp;

    /**
     * Non-null only while a download runs; startDownload ignores calls while it is set, and every
     * finishing callback resets it.
     */
    private static ApkDownloader downloader;

    /**
     * True only when the response's isForceUpgrade field is exactly "1"; it selects the forced
     * dialog and skips the once-per-day suppression in startCheck.
     */
    private static boolean isForceUpgrade = false;

    /**
     * Set when a download completes so the forced dialog's install button can reuse the file
     * without downloading again.
     */
    private static String downloadedFilePath = "";

    private static int srcId = 0;

    /**
     * True between the downloader's onStart and its completion or failure; startCheck refuses to
     * prompt while it is set and release clears it.
     */
    private static boolean downloading = false;

    /**
     * Message code shared by showToast and handler; only messages with this code are turned into
     * toasts, reading their text under messageKey.
     */
    private static int messageWhat = 5;

    private static String messageKey = "text";

    /**
     * True for automatic checks; it suppresses the network-error toast and no-update messages and
     * makes the ignore button save today's date.
     */
    private static boolean isAutoUpdate;

    private static AppUpdateListener updateListener;

    private static UpdateCheckListener checkListener;

    private static String version; // 版本字符串

    private static String apkPath; // apk下载地址

    private static String pageUrl; //落地页地址

    private static String md5; // apk MD5值

    private static String updateLog; // 更新日志

    private static String size; // 包的大小

    private static String isForceUpgradeFlag; //是否强制更新的标志

    /**
     * Parsed with a default of "1"; the value "2" makes both prompts open apkPath in a browser
     * instead of downloading in the app.
     */
    private static String updateType; // 更新方式

    private static String errno;  // 接口返回的错误码


    private static String msg;

    private static NotificationManager notificationManager; // 用于显示下载进度的notification

    private static Notification notification;

    private static NotificationCompat.Builder notificationBuilder;

    private static int notificationId = 110; // 下载notification的ID

    /**
     * Context tag sent with automatic check requests; responseCallback processes only responses
     * carrying one of these two tags.
     */
    private static String requestForceCheckTag = "request_check_force_update_flag";

    /**
     * Context tag sent with manual check requests.
     */
    private static String requestCheckTag = "request_check_update_flag";

    /**
     * Receives toast requests posted by showToast, so code running off the handler's thread can
     * still show a toast, which appears on the thread whose Looper the handler was created with.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == messageWhat) { //Toast
                // A collected activity makes the toast request a silent no-op.
                if (activityRef != null && activityRef.get() != null) {
                    Toast.makeText(activityRef.get(), msg.getData().getString(messageKey), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private static HttpResponseListener responseCallback = new HttpResponseListener() {

        @Override
        public boolean onResponse(boolean bResult, String strReponse, String strContext) {
            // Cleared before any branch so isBusy stops reporting a pending check as soon as any
            // response arrives.
            isStarted = false;
            if (activityRef != null && activityRef.get() != null) {
                // Responses carrying other context tags are ignored, though true is still returned
                // while the activity is alive.
                if (requestForceCheckTag.equalsIgnoreCase(strContext) || requestCheckTag.equalsIgnoreCase(strContext)) {
                    if (bResult) {
                        parseResponse(strReponse, strContext);
                    } else {
                        // The event reuses fields from the last successful parse; on a first check
                        // that failed they are all still null.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("network", pandaApp.getStatisticService().getNetworkType(pandaApp.getApplication()));
                        map.put("version", version);
                        map.put("page", pageUrl);
                        map.put("path", apkPath);
                        map.put("md5", md5);
                        map.put("size", size);
                        map.put("isforceupgrade", isForceUpgradeFlag);
                        map.put("errno", errno);
                        map.put("type", updateType);
                        map.put("msg", msg);
                        try {
                            StatisticsSdk.selectSender(6).bindUser(activityRef.get().getApplicationContext(), "", 0);
                            StatisticsSdk.selectSender(6).sendEvent(map);
                        } catch (Exception e) {
                        }

                        if (updateListener != null) {
                            updateListener.UpdateErro();
                        }
                        // Only manual checks tell the user about the network failure; automatic
                        // ones fail silently apart from the listener and statistics.
                        if (!isAutoUpdate) {
                            showToast(activityRef.get().getString(R.string.update_net_err));
                        }
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * 更新检查及弹出更新提示
     *
     * @param isAutoCheck 是否是自动检查
     */
    private static void startCheck(boolean isAutoCheck) {
        // Prompting is refused while an APK download is in progress; the toast text is delivered
        // through handler.
        if (downloading) {
            showToast("\u6b63\u5728\u4e0b\u8f7d\u4e2d");
            return;
        } else {
            if (isAutoCheck) {
                // Forced updates skip this block, so they are prompted again on every automatic
                // check.
                if (!isForceUpgrade) {
                    String strOldDate = UpdatePrefs.getCurrentDate();
                    String strCurrentDate = getCurrentDate();
                    // Both strings come from getCurrentDate, so equality means the user pressed
                    // ignore on an automatic prompt earlier today; a status "0" event is sent and
                    // no prompt is shown.
                    if (strCurrentDate.compareTo(strOldDate) == 0) { // 同一天
                        // 统计数据
                        HashMap<String, String> map = new HashMap<>();
                        map.put("UpdateType", "UpdateOnclick");
                        map.put("status", "0");
                        map.put("network", pandaApp.getStatisticService().getNetworkType(pandaApp.getApplication()));
                        map.put("version", version);
                        map.put("page", pageUrl); //落地页
                        map.put("path", apkPath); //地址
                        map.put("md5", md5);      //md5
                        map.put("size", size);    //size
                        map.put("isforceupgrade", isForceUpgradeFlag);   //强制升级
                        map.put("errno", errno);
                        map.put("type", updateType);
                        map.put("msg", msg);
                        map.put("plat", "android");
                        try {
                            StatisticsSdk.selectSender(6).bindUser(activityRef.get().getApplicationContext(), "", 0);
                            StatisticsSdk.selectSender(6).sendEvent(map);
                        } catch (Exception e) {
                        }
                        return;
                    }
                }
            }

            // compare-and-set is not used, but the flag still blocks a second prompt once the
            // first caller has set it; isAutoUpdate is recorded for the ignore button and later
            // messages.
            if (!isChecking()) {
                setChecking(true);
                isAutoUpdate = isAutoCheck;
                if (isForceUpgrade) {
                    showUpdateDialog();
                } else {
                    showStandardDialog();
                }
            }
        }
    }

    /**
     * 是否已启动更新检查或有弹出框
     *
     * @return boolean
     */
    public static boolean isBusy() {
        // isStarted covers the window between requestAutoCheck and its response; manual checks do
        // not set it, so only their dialogs make this true.
        return isStarted || isDialogShowing();
    }

    /**
     * 判断更新窗口是否存在
     */
    public static boolean isDialogShowing(){
        // True if either the standard popup or the forced dialog is currently on screen.
        boolean isPopupWindowShowing = false;
        boolean isDialogShowing = false;
        if(popupWindow != null){
            isPopupWindowShowing = popupWindow.isShowing();
        }
        if(dialog != null){
            isDialogShowing = dialog.isShowing();
        }
        return isPopupWindowShowing || isDialogShowing;
    }

    /**
     * 显示PopupWindow
     */
    private static void showStandardDialog() {
        // Builds the popup only when none exists and the activity is alive; a call while one is
        // pending or shown does nothing.
        if (popupWindow ==null && activityRef != null && activityRef.get() != null) {
            LayoutInflater lay = (LayoutInflater) activityRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = lay.inflate(R.layout.dialog_standard_update, null);
            TextView txtUpdateContent = (TextView) contentView.findViewById(R.id.txtUpdateContent);
            // Full-screen, focusable so it takes input focus, and not dismissed by outside
            // touches; the transparent drawable below gives it a background without visible color.
            popupWindow = new PopupWindow(activityRef.get().getApplicationContext());
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.MATCH_PARENT);
            popupWindow.setContentView(contentView);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            popupWindow.setBackgroundDrawable(dw);
            TextView versionText = (TextView) contentView.findViewById(R.id.txtversion);
            contentView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Closing releases the checking flag but saves no date, so an automatic check
                    // can prompt again the same day.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        setChecking(false);
                    }
                }
            });

            contentView.findViewById(R.id.btnUpdate).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Type "2" sends the user to a browser with apkPath; any other type starts the
                    // in-app download.
                    if ("2".equals(updateType)) {
                        openDownloadUrl(apkPath);
                    } else {
                        UpdateManager.startDownload(activityRef.get());
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            contentView.findViewById(R.id.btnIgnore).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //统计数据
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("UpdateType", "UpdateOnclick");
                    // Status "3" marks the ignore button in the statistics event.
                    map.put("status", "3");
                    map.put("network", pandaApp.getStatisticService().getNetworkType(pandaApp.getApplication()));
                    map.put("version", version);
                    map.put("page", pageUrl); //落地页
                    map.put("path", apkPath); //地址
                    map.put("md5", md5);      //md5
                    map.put("size", size);    //size
                    map.put("isforceupgrade", isForceUpgradeFlag);   //强制升级
                    map.put("errno", errno);
                    map.put("type", updateType);
                    map.put("msg", msg);
                    map.put("plat", "android");
                    try {
                        StatisticsSdk.selectSender(6).bindUser(activityRef.get().getApplicationContext(), "", 0);
                        StatisticsSdk.selectSender(6).sendEvent(map);
                    } catch (Exception e) {
                    }
                    // Only automatic prompts store today's date, which makes startCheck skip
                    // further automatic non-forced prompts until the date string changes.
                    if (isAutoUpdate) {
                        UpdatePrefs.saveCurrentDate(activityRef.get(), getCurrentDate());
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        setChecking(false);
                    }
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // Resetting the reference lets the next showStandardDialog build a new window.
                    popupWindow = null;
                }
            });
            DisplayMetrics dm = new DisplayMetrics();
            activityRef.get().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int heightPixels = dm.heightPixels;

            txtUpdateContent.setText(updateLog);
            txtUpdateContent.setTextColor(Color.parseColor("#000000"));
            txtUpdateContent.setTextSize(15);
            versionText.setText("V " + version);
            // Checking is released once the window is built, before it is shown; a repeat
            // startCheck then finds popupWindow non-null and builds nothing.
            setChecking(false);
            // Shown after a 200 ms delay and only if the activity is still alive and not
            // finishing; release removes this runnable if it has not run yet.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                        View parentView = null;
                        if (parentViewRef != null) {
                            parentView = parentViewRef.get();
                        }
                        if (parentView != null) {
                            // If showing throws, the reference is dropped so a later call can
                            // rebuild the popup.
                            try {
                                popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
                            } catch (Exception e) {
                                popupWindow = null;
                            }
                            parentView.setFocusable(true);
                            parentView.setFocusableInTouchMode(true);
                            // The back key on the parent view dismisses the popup; returning false
                            // lets the event continue to other handlers.
                            parentView.setOnKeyListener(new OnKeyListener() {

                                @Override
                                public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                                    if (arg1 == KeyEvent.KEYCODE_BACK) {
                                        if (popupWindow != null && popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                        }
                                    }
                                    return false;
                                }
                            });
                        } else {
                            // Without an anchor view the popup cannot be shown, so it is
                            // discarded.
                            popupWindow = null;
                        }
                    }
                }
            }, 200);
        }
    }

    /**
     * 显示更新对话框
     */
    private static void showUpdateDialog() {
        // Prefers the topmost activity reported by the app's activity service as the dialog's
        // host, falling back to the stored activity.
        if (activityRef != null && activityRef.get() != null) {

            try {
                // Any failure here, including the application context not being an AppServices,
                // falls back to the stored activity.
                AppServices app = (AppServices) activityRef.get().getApplicationContext();
                Activity topActivity = app.getActivityService().getCurrentActivity();
                if (topActivity != null) {
                    showDialog(topActivity);
                } else {
                    showDialog(activityRef.get());
                }
            } catch (Exception e) {

                showDialog(activityRef.get());
            }
        }
    }

    /**
     * Creates the forced dialog, wires its update and install actions, releases the checking flag
     * and shows it unless the host activity is finishing.
     */
    private static void showDialog(Activity activity) {
        dialog = new ForceUpdateDialog(activity, new ForceUpdateDialog.ForceUpdateListener() {
            @Override
            public void onUpdateNow() {
                if ("2".equals(updateType)) {
                    openDownloadUrl(apkPath);
                } else {
                    UpdateManager.startDownload(activityRef.get());
                }
            }

            @Override
            public void onUpdateInstall() {
                // Installs the previously downloaded file if its path is set and the file still
                // exists; otherwise it behaves like the update-now button.
                if (!(downloadedFilePath == null || downloadedFilePath.isEmpty())) {
                    File file = new File(downloadedFilePath);
                    if (file.exists()) {
                        installApk(activityRef.get().getApplicationContext(), downloadedFilePath);
                    } else {
                        onUpdateNow();
                    }
                } else {
                    onUpdateNow();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                UpdateManager.dialog = null;
            }
        });
        // Back key and outside touches cannot dismiss the forced dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        setChecking(false);
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 打开浏览器进行下载
     */
    private static void openDownloadUrl(String url) {
        // Tries the helper first; on failure it targets the stock browser component directly and
        // silently gives up if that activity is not installed.
        if (activityRef != null && activityRef.get() != null) {
            boolean succ = IntentUtils.openUrlInBrowser(activityRef.get(), url, 0);
            if (!succ) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    Context appContext = activityRef.get().getApplicationContext();
                    appContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        }
    }

    /**
     * 显示下载的通知及相关信息更新
     */
    private static void showDownloadNotification() {
        // Starts an ongoing notification on channel "update" showing 0% with a 0 to 100 progress
        // bar; updateDownloadProgress later rebuilds it under the same id.
        notificationManager = (NotificationManager) activityRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(activityRef.get(), "update");
        long time = System.currentTimeMillis();
        notificationBuilder.setSmallIcon(getNotificationIcon(activityRef.get())).setContentTitle("\u6b63\u5728\u4e0b\u8f7d:" + version)
                .setTicker("\u6b63\u5728\u4e0b\u8f7d:" + version).setWhen(time).setAutoCancel(false).setPriority(Notification.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis()).setContentText("0%")
                .setProgress(100, 0, false).setOnlyAlertOnce(true);
        PendingIntent contentIntent = PendingIntent.getActivity(activityRef.get(), 0,
                new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationBuilder.setContentIntent(contentIntent);
        notification = notificationBuilder.build();
        // Assigning the flags replaces any set by the builder and marks the notification ongoing,
        // so the user cannot swipe it away during the download.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Returns the same drawable whatever context is passed.
     */
    public static int getNotificationIcon(Context context) {
        return R.drawable.status_bar_icon;
    }

    /**
     * @param progress 当前下载百分比
     * @brief 更新下载进度到通知栏
     */
    private static void updateDownloadProgress(int progress) {
        // Returns early once cancelDownloadNotification has nulled the manager, so late progress
        // callbacks cannot bring the notification back.
        if (notificationManager == null || notificationBuilder == null || notification == null) {
            return;
        }
        try {
            // A progress value of 42 shows "42%" and fills the bar to 42 of 100.
            notificationBuilder.setContentText(progress + "%");
            notificationBuilder.setProgress(100, progress, false);
            notificationBuilder.setOnlyAlertOnce(true);
            notification = notificationBuilder.build();
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏下载更新的通知
     */
    private static void cancelDownloadNotification() {
        // Must run only after showDownloadNotification has set the manager; nulling it stops
        // further progress updates.
        notificationManager.cancel(notificationId);
        notificationManager = null;
    }

    /**
     * 获取当前日期字符串
     */
    private static String getCurrentDate() {
        // Calendar.MONTH is zero-based and no padding is added, so the first month's fifth day
        // gives year + "-0-5"; the string is only compared for equality with the saved one.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        String strDate = String.valueOf(year);
        strDate += "-";
        strDate += String.valueOf(month);
        strDate += "-";
        strDate += String.valueOf(date);
        return strDate;
    }

    public static boolean isChecking() {
        // Backs the guard in startCheck against building two prompts at once.
        return checking.get();
    }

    public static void setChecking(boolean checkingState) {
        checking.set(checkingState);
    }

    /**
     * Set by requestAutoCheck and cleared by responseCallback; read by isBusy.
     */
    public static boolean isStarted = false;

    /**
     * 自动版本检查
     */
    public static void requestAutoCheck(Activity weakParentActivity, View parentView, AppServices pandaApp, int srcid) {
        // Set before the request so isBusy reports the pending check immediately.
        isStarted = true;
        prepare(weakParentActivity, parentView, pandaApp, srcid);
        isAutoUpdate = true;
        String strUrl = UpdateChecker.buildCheckUrl(pandaApp, "android");
        // The response arrives in responseCallback with this tag and is then parsed as an
        // automatic check.
        httpClient.request(strUrl, true, requestForceCheckTag);
    }

    /**
     * 手动版本检查
     */
    public static void requestManualCheck(Activity weakParentActivity, View parentView, AppServices pandaApp, int srcid) {
        // Manual checks do not set isStarted, and clearing isAutoUpdate makes failures and
        // no-update results visible to the user.
        prepare(weakParentActivity, parentView, pandaApp, srcid);
        String strUrl = UpdateChecker.buildCheckUrl(pandaApp, "android");
        isAutoUpdate = false;
        httpClient.request(strUrl, true, requestCheckTag);
    }

    public static void prepare(Activity weakParentActivity, View parentView, AppServices pandaApp, int srcid) {
        // Loads the saved ignore date so startCheck can compare against it, then replaces the
        // activity, view and app references on every call.
        UpdatePrefs.loadCurrentDate(weakParentActivity);
        activityRef = new WeakReference<>(weakParentActivity);
        parentViewRef = new WeakReference<>(parentView);
        UpdateManager.pandaApp = pandaApp;
        if (httpClient == null) {
            httpClient = new HttpClient(UpdateManager.pandaApp.getNetService(), responseCallback);
        }
        srcId = srcid;
    }

    /**
     * 显示Toast
     *
     * @param text 文字
     */
    private static void showToast(CharSequence text) {
        // Builds a handler message carrying the text under messageKey; handler shows it as a short
        // toast.
        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString(messageKey, text.toString());
        msg.setData(data);
        msg.what = messageWhat;
        handler.sendMessage(msg);
    }

    /**
     * 下载apk
     */
    public static void startDownload(final Context context) {
        // Starts at most one download: while downloader is set, further calls do nothing.
        if (downloader == null) {
            // 下载开始
            showDownloadNotification();
            // 开始下载
            downloader = new ApkDownloader();
            downloader.setCallback(new DownloadCallback() {
                @Override
                public void onStart() {
                    // Marks the download as running so startCheck refuses new prompts.
                    downloading = true;
                }

                @Override
                public void onHttpError() {
                    // Status "2" in the event marks a failed download; the notification is
                    // cancelled, the user gets a network-error toast and the downloader is reset
                    // so a retry can start.
                    downloading = false;
                    // 统计数据
                    HashMap<String, String> map = new HashMap<>();
                    map.put("UpdateType", "UpdateOnclick");
                    map.put("status", "2");
                    map.put("network", pandaApp.getStatisticService().getNetworkType(pandaApp.getApplication()));
                    map.put("version", version);
                    map.put("page", pageUrl); //落地页
                    map.put("path", apkPath); //地址
                    map.put("md5", md5);      //md5
                    map.put("size", size);    //size
                    map.put("isforceupgrade", isForceUpgradeFlag);   //强制升级
                    map.put("errno", errno);
                    map.put("type", updateType);
                    map.put("msg", msg);
                    map.put("plat", "android");
                    try {
                        StatisticsSdk.selectSender(6).bindUser(activityRef.get().getApplicationContext(), "", 0);
                        StatisticsSdk.selectSender(6).sendEvent(map);
                    } catch (Exception e) {
                    }
                    if (notificationManager != null) {
                        notificationManager.cancel(notificationId);
                        notificationManager = null;
                    }
                    showToast(activityRef.get().getString(R.string.update_net_err));
                    downloader = null;
                    // The dismiss is posted to the activity's UI thread, whatever thread the
                    // callback runs on.
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    setChecking(false);
                }

                @Override
                public void onProgress(int values) {
                    // Forwards the percentage to the progress notification.
                    updateDownloadProgress(values);
                }

                @Override
                public void onComplete(String filePath) {
                    downloading = false;
                    // 统计数据
                    HashMap<String, String> map = new HashMap<>();
                    map.put("UpdateType", "UpdateOnclick");
                    // Status "1" marks a finished download in the statistics event.
                    map.put("status", "1");
                    map.put("network", pandaApp.getStatisticService().getNetworkType(pandaApp.getApplication()));
                    map.put("version", version);
                    map.put("page", pageUrl); //落地页
                    map.put("path", apkPath); //地址
                    map.put("md5", md5);      //md5
                    map.put("size", size);    //size
                    map.put("isforceupgrade", isForceUpgradeFlag);   //强制升级
                    map.put("errno", errno);
                    map.put("type", updateType);
                    map.put("msg", msg);
                    map.put("plat", "android");
                    try {
                        StatisticsSdk.selectSender(6).bindUser(activityRef.get().getApplicationContext(), "", 0);
                        StatisticsSdk.selectSender(6).sendEvent(map);
                    } catch (Exception e) {
                    }
                    // If the activity is gone, the notification is removed and the downloader
                    // reset without installing.
                    if (activityRef == null || activityRef.get() == null) {
                        cancelDownloadNotification();
                        downloader = null;
                        return;
                    }
                    cancelDownloadNotification();
                    // Recorded so the forced dialog's install button can reuse the file later.
                    downloadedFilePath = filePath;
                    activityRef.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                // Switches the forced dialog to its install state on the UI
                                // thread.
                                dialog.showInstall();
                            }
                        }
                    });
                    // Uses the context given to startDownload; installApk verifies the MD5 before
                    // launching the installer.
                    installApk(context, filePath);
                    downloader = null;
                    setChecking(false);
                }

                @Override
                public void onError(Exception exception) {
                    // Any other failure also sends status "2", notifies updateListener and shows
                    // the download-error toast before resetting state.
                    downloading = false;
                    // 统计数据
                    HashMap<String, String> map = new HashMap<>();
                    map.put("UpdateType", "UpdateOnclick");
                    map.put("status", "2");
                    map.put("network", pandaApp.getStatisticService().getNetworkType(pandaApp.getApplication()));
                    map.put("version", version);
                    map.put("page", pageUrl); //落地页
                    map.put("path", apkPath); //地址
                    map.put("md5", md5);      //md5
                    map.put("size", size);    //size
                    map.put("isforceupgrade", isForceUpgradeFlag);   //强制升级
                    map.put("errno", errno);
                    map.put("type", updateType);
                    map.put("msg", msg);
                    map.put("plat", "android");
                    try {
                        StatisticsSdk.selectSender(6).bindUser(activityRef.get().getApplicationContext(), "", 0);
                        StatisticsSdk.selectSender(6).sendEvent(map);
                    } catch (Exception e) {
                    }
                    if (updateListener != null) {
                        updateListener.UpdateErro();
                    }

                    if (notificationManager != null) {
                        notificationManager.cancel(notificationId);
                        notificationManager = null;
                    }
                    showToast(activityRef.get().getString(R.string.update_download_err));
                    downloader = null;
                    setChecking(false);
                }
            });
            // Downloads apkPath with the stored activity, so parseResponse must have filled
            // apkPath and version first.
            downloader.download(activityRef.get(), apkPath, version);
        }
    }

    /**
     * 根据检查结果弹出更新提示
     */
    public static void checkUpdate(Activity weakParentActivity, View parentView, AppServices pandaApp, int srcid) {
        // Forwards to requestAutoCheck; showing the prompt still requires a later
        // checkUpdate(boolean) call.
        requestAutoCheck(weakParentActivity, parentView, pandaApp, srcid);
    }

    public static void checkUpdateAuto(boolean isAutoUpdate) {
        // Alias of checkUpdate(boolean).
        checkUpdate(isAutoUpdate);
    }

    public static void startUpdate(boolean isAutoUpdate) {
        // Alias of checkUpdate(boolean).
        checkUpdate(isAutoUpdate);
    }

    public static void checkUpdate(boolean isAutoUpdate) {
        // Passes the flag unchanged to startCheck.
        if (isAutoUpdate) {
            startCheck(true);
        } else {
            startCheck(false);
        }
    }

    public static void installApk(Context context, String filePath) {
        File apkFile = new File(filePath);
        // Compares the file's digest with md5 from the last parsed response, so a response must
        // have been parsed first; a mismatch shows a toast and skips installation.
        String actualMd5 = ApkDownloader.fileMd5(apkFile);
        if (!md5.equals(actualMd5)) {
            showToast("\u6587\u4ef6\u6821\u9a8c\u4e0d\u901a\u8fc7\uff0c\u8bf7\u53bb\u5b98\u7f51\u4e0b\u8f7d!");
            return;
        }
        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
        // The URI comes from PermissionRequester, and the read-grant flag lets the installer open
        // it.
        Uri uri = PermissionRequester.getFileUri(context, apkFile);
        promptInstall.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a non-activity context such as the application context.
        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(promptInstall);
    }

    /**
     * 关闭弹窗并清理消息
     */
    public static void release() {
        try {
            // Dismisses both prompts and clears pending handler work, including queued toasts and
            // the delayed popup show; the downloader reference itself is left as is.
            downloading = false;
            if (dialog != null) {
                dialog.dismiss();
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
                setChecking(false);
            }
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void setAppUpdateListener(AppUpdateListener listener) {
        // Alias of setUpdateListener; only one listener is held and a new one replaces it.
        setUpdateListener(listener);
    }

    public static void setUpdateCheckListener(UpdateCheckListener listener) {
        // Alias of setCheckListener; a new listener replaces the previous one.
        setCheckListener(listener);
    }

    public static void setUpdateListener(AppUpdateListener listener) {
        updateListener = listener;
    }

    public static void setCheckListener(UpdateCheckListener listener) {
        checkListener = listener;
    }

    public static int compareVersion(String ver1, String ver2) {
        int ret = 0;
        Pattern patternVer = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)\\.(\\d+)");
        Matcher matcher1 = patternVer.matcher(ver1);
        if (matcher1.find()) {
            int major1 = new Integer(matcher1.group(1));
            int minor1 = new Integer(matcher1.group(2));
            int patch1 = new Integer(matcher1.group(3));
            int build1 = new Integer(matcher1.group(4));
            Matcher matcher2 = patternVer.matcher(ver2);
            if (matcher2.find()) {
                int major2 = new Integer(matcher2.group(1));
                int minor2 = new Integer(matcher2.group(2));
                int patch2 = new Integer(matcher2.group(3));
                int build2 = new Integer(matcher2.group(4));
                if (major1 != major2) {
                    ret = major1 - major2;
                } else if (minor1 != minor2) {
                    ret = minor1 - minor2;
                } else if (patch1 != patch2) {
                    ret = patch1 - patch2;
                } else if (build1 != build2) {
                    ret = build1 - build2;
                }
            } else {
                ret = 1;
            }
        } else {
            ret = 1;
        }
        return ret;
    }

    /**
     * Stores the response fields and decides between no update, error and newer version; missing
     * required keys throw from getString and land in the catch block.
     */
    private static void parseResponse(String strReponse, String strContext) {
        try {
            JSONObject jsonObject = new JSONObject(strReponse);
            errno = jsonObject.optString("errno");
            msg = jsonObject.optString("msg");
            // A non-zero errno is reported to both listeners, with the server's msg passed to
            // noUpdate.
            if (!"0".equals(errno)) {
                notifyUpdateStart();
                if (updateListener != null) {
                    updateListener.UpdateErro();
                }
                if (checkListener != null) {
                    checkListener.noUpdate(msg);
                }
                return;
            }
            // The server's no-update message reaches checkListener only for manual checks.
            if ("no update".equals(msg)) {
                notifyUpdateStart();
                if (!isAutoUpdate) {
                    if (checkListener != null) {
                        checkListener.noUpdate(activityRef.get().getString(R.string.update_msg));
                    }
                }
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            if (data == null) {
                notifyUpdateStart();
                if (checkListener != null) {
                    checkListener.noUpdate(activityRef.get().getString(R.string.notify_update_errno));
                }
                if (updateListener != null) {
                    updateListener.UpdateErro();
                }
                return;
            }
            version = data.getString("version");
            apkPath = data.getString("path");
            pageUrl = data.optString("page");
            md5 = data.getString("md5");
            size = data.optString("size");
            isForceUpgradeFlag = data.optString("isForceUpgrade");
            updateType = data.optString("type", "1");
            // Reset on every parse so a previous forced response does not carry over.
            isForceUpgrade = false;
            if (!TextUtils.isEmpty(isForceUpgradeFlag)) {
                if ("1".equals(isForceUpgradeFlag)) {
                    isForceUpgrade = true;
                }
            }
            JSONArray updateLogArray = data.optJSONArray("updateLog");
            String uplog = null;
            // Joins the log entries with CRLF, so ["a", "b"] becomes "a\r\nb"; a missing or empty
            // array leaves updateLog null.
            for (int i = 0; updateLogArray != null && i < updateLogArray.length(); i++) {
                if (i == 0) {
                    uplog = updateLogArray.getString(i);
                } else {
                    uplog += "\r\n" + updateLogArray.getString(i);
                }
            }
            updateLog = uplog;
            // Installed version against remote: a result of 0 or more means no update. An empty
            // remote version, or an installed version name without four dotted numbers
            // (compareVersion returns 1), also counts as no update.
            if (version.isEmpty() || compareVersion(pandaApp.getAppMetaInfoService().getVersionName(), version) >= 0) {
                notifyUpdateStart();
                if (!isAutoUpdate) {
                    if (checkListener != null) {
                        checkListener.noUpdate(activityRef.get().getString(R.string.update_msg));
                    }
                }
                return;
            } else {
                if (checkListener != null) {
                    // Only this path reports an available update; the prompt itself waits for
                    // checkUpdate(boolean).
                    checkListener.Update();
                }
            }
        } catch (Exception e) {
            // Parse failures are reported to both listeners with the generic error text.
            if (checkListener != null) {
                checkListener.noUpdate(activityRef.get().getString(R.string.notify_update_errno));
            }
            if (updateListener != null) {
                updateListener.UpdateErro();
            }
        }
        // Reached on the newer-version and exception paths; the other paths call notifyUpdateStart
        // before returning.
        notifyUpdateStart();
        return;
    }

    private static void notifyUpdateStart() {
        if (updateListener != null) {
            // Page, path, size, errno and msg are URL-encoded with Uri.encode; version, md5, the
            // force flag and type are passed raw.
            updateListener.UpdateStart(version, Uri.encode(pageUrl), Uri.encode(apkPath), md5, Uri.encode(size), isForceUpgradeFlag, Uri.encode(errno), Uri.encode(msg), updateType);
        }
    }
}
