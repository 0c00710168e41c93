/*
 * Downloads game APKs requested from a WebView or by direct calls, then helps install and open
 * them. Each download is stored in the shared DownloadManager under a tag made by normalizeUrl, so
 * every later lookup, pause or state query must normalize the URL the same way. The URL's query
 * parameters, with lowercased keys, become a params map. That map drives event reporting, the
 * auto-install choice, the version check and notification text, and is kept per package so
 * onInstallSuccess can report later. getInstance(Context) must run first, because it sets the
 * static appContext that downloads and installs need.
 */
package tv.panda.game;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.DownloadListener;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import tv.panda.live.dlog.PandaLogger;
import tv.panda.live.net.request.SimpleRequest;
import tv.panda.live.server.callback.DownloadCallback;
import tv.panda.live.server.download.DMState;
import tv.panda.live.server.download.DownloadInfo;
import tv.panda.live.server.download.DownloadManager;
import tv.panda.network.download.DownloadNetImpl;
import tv.panda.videoliveplatform.permissions.PermissionRequester;

/**
 * Singleton that is also the WebView DownloadListener; state-changing download calls are
 * synchronized on this one instance.
 */
public class GameCenterDownloader implements DownloadListener {

    /**
     * Created once in getInstance and never replaced.
     */
    private static GameCenterDownloader instance;
    /**
     * Set only on the first getInstance call; later calls keep the first application context.
     */
    private static Context appContext = null;

    /**
     * Matched with equals against the extension from FileTypeUtil, so only a result of exactly
     * ".apk" passes.
     */
    private static final String[] APK_EXTENSIONS = {".apk"};
    private final String schemePrefix = "game_center:";
    /**
     * Meta-data key looked up in the installed package's manifest by onInstallSuccess.
     */
    private final String appIdKey = "PANDA_APP_ID";
    /**
     * Resource id for the notification icon; stays 0 until setSmallIcon is called.
     */
    private int smallIcon;

    private String channelId = "tv.panda.game";

    /**
     * Built lazily on API 26+ by the first sendNotification and reused afterwards.
     */
    private NotificationChannel channel;

    /**
     * Params remembered per package_name by installFromFile; a later install of the same package
     * replaces the entry.
     */
    private Map<String, Map<String, String>> installParams = new HashMap<>();

    private GameCenterDownloader() {

    }

    private Map<String, String> parseQuery(String url) {
        Map<String, String> map = new HashMap<String, String>();
        String query = null;
        try {
            URL tmp = new URL(url);
            query = tmp.getQuery();
        } catch (MalformedURLException e) {

        }
        if (!TextUtils.isEmpty(query)) {
            String[] params = query.split("&");
            for (String param : params) {
                int idx = param.indexOf("=");
                if (idx > 0 && idx < param.length() - 1) {
                    try {
                        String name = URLDecoder.decode(param.substring(0, idx), "UTF-8");
                        String value = URLDecoder.decode(param.substring(idx + 1), "UTF-8");
                        map.put(name.toLowerCase(), value);
                    } catch (Exception e) { // NOPMD
                        // ignore
                    }
                }
            }
        }
        return map;
    }

    private String normalizeUrl(String originUrl) {
        String url;
        if (TextUtils.isEmpty(originUrl)) {
            url = schemePrefix + originUrl;
        } else {
            url = originUrl;
            int index = originUrl.indexOf('?');
            if (index != -1) {
                url = url.substring(0, index);
            }
            if (!url.startsWith(schemePrefix)) {
                url = schemePrefix + url;
            }
        }
        return url;
    }

    private String getFileName(String url) {
        String name = null;
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf('?');
            if (index != -1) {
                url = url.substring(0, index);
            }
            index = url.lastIndexOf('/');
            if (index != -1 && url.length() > index + 1) {
                name = url.substring(index + 1);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = UUID.randomUUID().toString() + ".temp";
        }
        return name;
    }

    /**
     * The directory is the public Downloads folder, or null when external storage is not mounted;
     * null is passed on to createDownloadInfo as is.
     */
    private Pair<String, String> getFileNameAndDir(String url) {
        String fileName = getFileName(url);
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            path = file.getAbsolutePath();
        }
        return new Pair<>(fileName, path);
    }

    /**
     * Returns a path only when the record exists, its state is not NONE, its total size is
     * positive, the file is on disk and the state is FINISH. If the file is gone, the record is
     * removed, so later state queries report NONE.
     */
    private synchronized String getDownloadedPath(String originUrl) {
        String url = normalizeUrl(originUrl);
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(url);
        if (downloadInfo == null) {
            return null;
        }
        DMState state = downloadInfo.getState();
        if (DMState.NONE == state || downloadInfo.getTotalSize() <= 0) {
            return null;
        }
        String filePath = downloadInfo.getFilePath();
        File appFile = new File(filePath);
        boolean fileExists = appFile.exists();
        if (!fileExists) {
            PandaLogger.logTagged("WebKitDownload", "isDownloaded, " + filePath + " not exists.");
            // 数据库标记为未下载
            DownloadManager.getInstance().removeTask(url, true);
            return null;
        }
        if (DMState.FINISH == downloadInfo.getState()) {
            return filePath;
        }
        return null;
    }

    /**
     * A WAITING task counts as downloading too, so preDownload does not queue a second task for
     * it.
     */
    private synchronized boolean isDownloading(String originUrl) {
        String url = normalizeUrl(originUrl);
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(url);
        if (downloadInfo == null) {
            return false;
        }
        return DMState.DOWNLOADING == downloadInfo.getState() || DMState.WAITING == downloadInfo.getState();
    }

    /**
     * The download-start event is reported before the task is added. The callback captures context
     * and this URL's params, so finish and failure reports carry the same query values. Always
     * returns true; failures arrive only through onError.
     */
    private synchronized boolean startDownload(final Context context, final String originUrl) {
        final Map<String, String> params = parseQuery(originUrl);
        params.put("origin_url", originUrl);
        reportEvent(context, "wan_sdk-download", params);
        Pair<String, String> fileNameAndDir = getFileNameAndDir(originUrl);
        String dir = fileNameAndDir.second;
        String fileName = fileNameAndDir.first;
        SimpleRequest request = new SimpleRequest(originUrl);
        // An empty Accept-Encoding value asks the server for an unencoded body, so the bytes
        // written are the APK itself.
        request.addHeader("Cache-Control", "no-cache");
        request.addHeader("Accept-Encoding", "");
        // The task is registered under the normalized tag, which is the key the state, pause and
        // path lookups use.
        String tag = normalizeUrl(originUrl);
        DownloadInfo downloadInfo = DownloadManager.getInstance().createDownloadInfo(dir, fileName, tag, request);
        downloadInfo.setRequest(request);
        DownloadManager.getInstance().addTask(context, downloadInfo, DownloadNetImpl.getInstance(), new DownloadCallback() {

            @Override
            public void onProgress(DownloadInfo info) {
                PandaLogger.logTagged("WebKitDownload", "onProgress, " + info.getProgress() + ", \n" + info.getUrl() + ", \n" +
                        info.getFilePath());
            }

            @Override
            public void onFinish(DownloadInfo info) {
                PandaLogger.logTagged("WebKitDownload", "onFinish, " + info.getUrl() + ", \n" +
                        info.getFilePath());
                reportEvent(context, "wan_sdk-download-success", params);
                // 自动安装
                int autoInstall = 0;
                // A non-numeric autoinstall value leaves 0; only exactly 1 starts installation.
                try {
                    if (params.containsKey("autoinstall")) {
                        autoInstall = Integer.valueOf(params.get("autoinstall"));
                    }
                } catch (Exception e) {

                }
                if (autoInstall == 1) {
                    installOrLaunchActivity(context, params);
                }
                // Posted whether or not auto-install ran, so the user can still start the install
                // from the notification.
                sendNotification(context, params);
            }

            @Override
            public void onError(DownloadInfo info, String errorStr, Exception exception) {
                PandaLogger.logTagged("WebKitDownload", "onError, " + info.getUrl() + ", \n" +
                        info.getFilePath() + "," + errorStr + (exception == null ? "" : ",\n" + exception.getMessage()));
                // Only the failure event is reported; the task is not retried or removed here.
                reportEvent(context, "wan_sdk-download-fail", params);
            }

            @Override
            public void onStart(DownloadInfo info) {

            }
        });
        return true;
    }

    /**
     * Checks run in order: a finished file opens the installer, a running or waiting task is left
     * alone, and otherwise a new download starts. True means the request was handled, not that the
     * file is ready.
     */
    private boolean preDownload(Context context, String originUrl) {
        String downloadedPath = getDownloadedPath(originUrl);
        if (downloadedPath != null) {
            PandaLogger.logTagged("WebKitDownload", "preDownload, already downloaded, \n" + originUrl + ",\n" +
                    downloadedPath);
            openApkFile(context, downloadedPath);
            return true;
        }
        boolean downloading = isDownloading(originUrl);
        if (downloading) {
            PandaLogger.logTagged("WebKitDownload", "preDownload, is downloading, \n" + originUrl);
            return true;
        }
        return beginDownload(context, originUrl);
    }

    private boolean beginDownload(Context context, String originUrl) {
        return startDownload(context, originUrl);
    }

    /**
     * The query is cut off before the extension check, so "h/a.apk?x=1" is judged as ".apk".
     * Returns false for an empty URL, a missing or other extension, or a null appContext.
     * Otherwise returns preDownload's result.
     */
    private synchronized boolean handleDownloadStart(String originUrl) {
        boolean result = false;
        PandaLogger.logTagged("WebKitDownload", "onDownloadStartInternal, " + originUrl);
        if (!TextUtils.isEmpty(originUrl)) {
            String url = originUrl;
            int index = originUrl.indexOf('?');
            if (index != -1) {
                url = url.substring(0, index);
            }
            String extension = FileTypeUtil.getSuffixFromUrl(url);
            if (!TextUtils.isEmpty(extension)) {
                boolean valid = false;
                for (String ext : APK_EXTENSIONS) {
                    if (ext.equals(extension)) {
                        valid = true;
                        break;
                    }
                }
                if (!valid) {
                    PandaLogger.logTagged("WebKitDownload", "url extension is invalid, " + url);
                    return result;
                }
                if (appContext == null) {
                    PandaLogger.logTagged("WebKitDownload", "onDownloadStartInternal, context is null");
                    return result;
                }
                return preDownload(appContext, originUrl);
            } else {
                PandaLogger.logTagged("WebKitDownload", "url extension is empty, " + url);
            }
        }
        return result;
    }

    /**
     * WebView entry point; only the URL is used, and the boolean result is dropped.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        handleDownloadStart(url);
    }

    /**
     * Only the first call does setup: it stores the application context, initializes
     * DownloadManager with the given context, and initializes the logger. Contexts passed later
     * are ignored.
     */
    synchronized static public GameCenterDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new GameCenterDownloader();
            appContext = context.getApplicationContext();
            DownloadManager.getInstance().init(context);
            PandaLogger.init("");
        }
        return instance;
    }

    /**
     * 获取下载状态
     */
    public synchronized int getDownloadState(String originUrl) {
        // An empty URL returns 0 directly rather than going through DMState.
        if (TextUtils.isEmpty(originUrl)) {
            return 0;
        }
        String url = normalizeUrl(originUrl);
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(url);
        if (downloadInfo == null) {
            return DMState.NONE.getCode();
        }
        DMState state = downloadInfo.getState();
        // Uses the same checks as getDownloadedPath, including deleting the record when its file
        // is gone. Unlike that method, it returns the real code of any remaining state, not only
        // FINISH.
        if (DMState.NONE == state || downloadInfo.getTotalSize() <= 0) {
            return DMState.NONE.getCode();
        }
        String filePath = downloadInfo.getFilePath();
        File appFile = new File(filePath);
        boolean fileExists = appFile.exists();
        if (!fileExists) {
            PandaLogger.logTagged("WebKitDownload", "getDownloadState, " + filePath + " not exists.");
            // 数据库标记为未下载
            DownloadManager.getInstance().removeTask(url, true);
            return DMState.NONE.getCode();
        }
        return downloadInfo.getState().getCode();
    }

    /**
     * 获取下载状态
     */
    public synchronized String getDownloadStateJson(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return buildStateJson(-1, 0f);
        }
        String url = normalizeUrl(originUrl);
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(url);
        if (downloadInfo == null) {
            return buildStateJson(-1, 0f);
        }
        return buildStateJson(downloadInfo.getState().getCode(), downloadInfo.getProgress());
    }

    /**
     * Built by string concatenation; the float is printed the Java way, so 0f appears as 0.0.
     */
    private String buildStateJson(int state, float progress) {
        return "{\"status\": " + state + ", \"progress\": " + progress + "}";
    }

    /**
     * 开始下载
     */
    public boolean tryDownload(String originUrl) {
        return handleDownloadStart(originUrl);
    }

    /**
     * 暂停下载
     */
    public synchronized void pauseDownload(String originUrl) {
        PandaLogger.logTagged("WebKitDownload", "pauseDownload, " + originUrl);
        if (TextUtils.isEmpty(originUrl)) {
            return;
        }
        String url = normalizeUrl(originUrl);
        DownloadManager.getInstance().pauseTask(url);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may be the application context. The
     * read grant lets the package installer open the URI returned by PermissionRequester.
     */
    private void openApkFile(Context context, String downloadedPath) {
        File file = new File(downloadedPath);
        Uri uri = PermissionRequester.getUriForFile(context, file);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }

    /**
     * Works only when getDownloadedPath confirms a finished file. Params are rebuilt from the
     * URL's query, so package_name and version_code must be in it.
     */
    public synchronized boolean installApp(String originUrl) {
        PandaLogger.logTagged("WebKitDownload", "installApp, " + originUrl);
        if (TextUtils.isEmpty(originUrl)) {
            return false;
        }
        Context context = appContext;
        if (context == null) {
            PandaLogger.logTagged("WebKitDownload", "installApp, context is null");
            return false;
        }
        String downloadedPath = getDownloadedPath(originUrl);
        if (downloadedPath == null) {
            return false;
        }
        Map<String, String> params = parseQuery(originUrl);
        params.put("origin_url", originUrl);
        installOrLaunchActivity(context, params);
        return true;
    }

    /**
     * Params are stored before the installer opens, so onInstallSuccess can find them by package
     * name afterwards.
     */
    private void installFromFile(Context context, String downloadedPath, Map<String, String> params) {
        String packageName = params.get("package_name");
        // 保存参数，用于安装完成时报数
        installParams.put(packageName, params);
        reportEvent(context, "wan_sdk-install", params);
        openApkFile(context, downloadedPath);
    }

    /**
     * Package-private. A missing or non-numeric version_code becomes 0, and any installed version
     * then counts as current. Example: installed versionCode 5 and version_code=7 give state 0,
     * which installs from the file if it was downloaded. State 1 skips installation.
     */
    void installWithParams(Context context, Map<String, String> params) {
        String packageName = params.get("package_name");
        int versionCode = 0;
        try {
            if (params.containsKey("version_code")) {
                versionCode = Integer.valueOf(params.get("version_code"));
            }
        } catch (Exception e) {

        }
        PandaLogger.logTagged("WebKitDownload", "installApp, " + packageName + ", " + versionCode);
        int installState = checkAppInstalled(context, packageName, versionCode);
        // 未安装或低版本，则尝试从文件安装
        if (installState != 1) {
            // Needs the "origin_url" entry that startDownload and installApp add to params.
            String originUrl = params.get("origin_url");
            String downloadedPath = getDownloadedPath(originUrl);
            if (downloadedPath != null) {
                installFromFile(context, downloadedPath, params);
            }
        }
    }

    /**
     * When DeviceUtils2 reports Huawei or Oppo, the params go to AppInstallActivity as the
     * "data_key" extra. Otherwise installation runs here directly.
     */
    private void installOrLaunchActivity(Context context, Map<String, String> params) {
        // 部分机型通过单独的页面处理安装
        if (DeviceUtils2.isHuawei() || DeviceUtils2.isOppo()) {
            Intent intent = buildInstallIntent(params);
            intent.setClass(context, AppInstallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            installWithParams(context, params);
        }
    }

    /**
     * Reports install success only if the installed package declares the PANDA_APP_ID meta-data
     * and installParams holds params for it. The entry stays in the map after reporting.
     */
    void onInstallSuccess(Context context, String packageName) {
        PandaLogger.logTagged("WebKitDownload", "installSuccess, " + packageName);
        String pandaAppId = getMetaData(context, packageName, appIdKey);
        PandaLogger.logTagged("WebKitDownload", "installSuccess, panda game id:" + pandaAppId);
        if (!TextUtils.isEmpty(pandaAppId)) {
            Map<String, String> params = installParams.get(packageName);
            if (params != null) {
                reportEvent(context, "wan_sdk-install-success", params);
            }
        }
    }

    /**
     * Any meta-data type is turned into text with String.valueOf, so an integer 1001 becomes
     * "1001". An unknown package or key gives null.
     */
    private static String getMetaData(Context context, String packageName, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }
        String resultData = null;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null && ai.metaData.containsKey(key)) {
                resultData = String.valueOf(ai.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return resultData;
    }


    /**
     * 判断指定包名的应用是否已经安装
     *
     * @param packageName 包名
     * @param versionCode 需要的最低版本号
     * @return -1 未安装, 0 已安装但版本较低, 1 已安装
     */
    public int checkAppInstalled(Context context, String packageName, int versionCode) {
        PandaLogger.logTagged("WebKitDownload", "isAppInstalled, " + packageName + ", versionCode:" + versionCode);
        if (context == null || TextUtils.isEmpty(packageName)) {
            return -1;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return -1;
        }
        PandaLogger.logTagged("WebKitDownload", "isAppInstalled, " + packageInfo.packageName + ", " + packageInfo
                .versionCode + ", " + packageInfo.versionName);
        return packageInfo.versionCode < versionCode ? 0 : 1;
    }

    /**
     * 打开应用
     */
    public void openApp(Context context, String packageName) {
        PandaLogger.logTagged("WebKitDownload", "openApp, " + packageName);
        // A required version of 0 means any installed version, even an older one, is opened.
        int installed = checkAppInstalled(context, packageName, 0);
        if (installed == -1) {
            PandaLogger.logTagged("WebKitDownload", "openApp, " + packageName + ", not install");
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            PandaLogger.logTagged("WebKitDownload", "openApp, " + packageName + ", no launch intent");
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Posts the "download finished" notification. On API 26+ it uses the lazily created
     * high-importance channel, and below that it uses default sound, lights and vibration.
     */
    private synchronized void sendNotification(final Context context, final Map<String, String> params) {
        if (context == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        String channel_name = context.getString(R.string.game_center);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            if (channel == null) {
                channel = new NotificationChannel(channelId, channel_name, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
            builder.setDefaults(Notification.DEFAULT_ALL);
        }

        builder.setAutoCancel(true);

        builder.setSmallIcon(smallIcon);
        builder.setTicker(channel_name);
        builder.setContentTitle(channel_name);

        String gameName = params.get("app_name");
        builder.setContentText(context.getString(R.string.download_tips, gameName == null ? "" : gameName));
        // Example: 7,200,123 ms since boot gives id 123; values range from 0 to 3,599,999. The
        // same number is the PendingIntent request code, so notifications with different ids keep
        // separate intents under FLAG_UPDATE_CURRENT.
        int notifyId = (int) (SystemClock.elapsedRealtime() % 3600000);
        PendingIntent contentIntent;
        // Tapping goes to the same place as installOrLaunchActivity's choice: the install activity
        // on Huawei or Oppo, otherwise AppInstallBroadcastReceiver.
        if (DeviceUtils2.isHuawei() || DeviceUtils2.isOppo()) {
            Intent intent = buildInstallIntent(params);
            intent.setClass(context, AppInstallActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent intent = buildInstallIntent(params);
            intent.setClass(context, AppInstallBroadcastReceiver.class);
            contentIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(contentIntent);
        Notification setNotification;
        // Notification.Builder.build() exists from API 16; older releases only have
        // getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setNotification = builder.build();
        } else {
            setNotification = builder.getNotification();
        }

        String packageName = params.get("package_name");
        // The package name is the notification tag, so a tag and id pair identifies each
        // notification.
        notificationManager.notify(packageName, notifyId, setNotification);
        PandaLogger.logTagged("WebKitDownload", "sendNotification, id:" + notifyId);
    }

    /**
     * Only sets the action and the params extra under "data_key"; callers set the target class and
     * flags.
     */
    private Intent buildInstallIntent(Map<String, String> params) {
        Intent intent = new Intent("tv.panda.game.PACKAGE_INSTALL");
        intent.putExtra("data_key", new SerializableHashMap(params));
        return intent;
    }

    /**
     * EventTracker is initialized before every report, so reporting works from any entry point,
     * including callbacks.
     */
    private void reportEvent(Context context, String event, Map<String, String> params) {
        EventTracker.getInstance().init(context);
        EventTracker.getInstance().report(context, event, params);
    }

    /**
     * Affects only notifications posted after this call.
     */
    public void setSmallIcon(int appIcon) {
        smallIcon = appIcon;
    }
}
