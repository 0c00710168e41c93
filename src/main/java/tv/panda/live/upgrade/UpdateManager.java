/*
 * Singleton that checks for a new app version, shows an optional or a forced update dialog,
 * downloads the APK with a progress notification, and starts the installer after an MD5 check.
 * checkUpdate stores the activity (weakly), the application context and the flags in static
 * fields, then calls UpgradeBiz. Its callback saves the version, URL, MD5 and log into statics and
 * posts showUpdateDialog to the main thread. The optional path uses VersionUpdateDialog's result,
 * while the forced path uses a non-cancelable ForceUpdateDialog whose listener calls
 * downloadUpdate or installApk. The state is static, so all calls share the most recently checked
 * version's data.
 */
package tv.panda.live.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;

import tv.panda.live.biz.upgrade.UpgradeBiz;
import tv.panda.live.log.Logger;
import tv.panda.live.res.MediaHelper;
import tv.panda.live.util.ChannelNotificationBuilder;
import tv.panda.live.util.DeviceInfoUtil;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.ToastUtil;
import tv.panda.statistic.telravel.StatisticsSdk;

public class UpdateManager {
	private static final String logTag = UpdateManager.class.getSimpleName();

	private static UpdateManager instance = null;
	private static Context appContext;	
    /**
     * Weak, so the manager does not keep the activity alive; each use calls get() and handles
     * null.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * Moves work from UpgradeBiz callbacks onto the main thread for dialogs and toasts.
     */
    private Handler mainHandler;
	private static View parentView = null;
	private static boolean isAutoUpdate;
	private static boolean checking = false;
	private static boolean forceUpgrade = false;
	private static String latestVersion;
	private static String downloadUrl;
	private static String pageUrl;
	private static String md5;
	private static String fileSize;
	private static String updateLog;
	/**
	 * Empty until a download succeeds; onInstall falls back to downloading again when this is
	 * empty or the file is gone.
	 */
	private static String downloadedFile = "";
	private static ForceUpdateDialog forceDialog;
	private static NotificationManager notificationManager;
	private static ChannelNotificationBuilder notificationBuilder;
	private static Notification notification;
	private static int srcId = 0;

	/**
	 * A single fixed id, so each progress update replaces the same notification and cancel removes
	 * it.
	 */
	private static int notificationId = 110;

	
	private UpdateManager() {
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Created lazily; the second null check inside the lock stops two threads that both passed the
	 * first check from each creating an instance.
	 */
	public static UpdateManager getInstance() {
		if(instance == null) {
			synchronized (UpdateManager.class) {
				if(instance == null) {
					instance = new UpdateManager();
				}
			}
		}
		return instance;
	}
	
	private void showUpdateDialog(final Activity weakParentActivity, boolean isAutoUpdate) {
        if (isAutoUpdate && !UpdateManager.forceUpgrade) {
            // 自动检查时同一天只提示一次
            String strOldDate = SettingPrefs.getCurrentDate();
            String strCurrentDate = UpdateManager.getCurrentDate();
            if (0 == strCurrentDate.compareTo(strOldDate)) {
                return;
            }
        }

        UpdateManager.activityRef = new WeakReference<Activity>(weakParentActivity);
        UpdateManager.appContext = weakParentActivity.getApplicationContext();
        UpdateManager.isAutoUpdate = isAutoUpdate;

		if (UpdateManager.forceUpgrade) {
			createForceDialog();
        }
        else {
			showVersionDialog();
		}
		if (UpdateManager.forceUpgrade) {
			displayForceDialog();
		}
	}
	
	private void showVersionDialog(){
		if (UpdateManager.activityRef == null) {
			return;
		}
		final Activity activity = UpdateManager.activityRef.get();
		if( activity == null){
			return;
		}
		final VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog(activity);
		versionUpdateDialog.setVersionInfo(UpdateManager.latestVersion,UpdateManager.updateLog);
		versionUpdateDialog.show();
		// result is 0 for close or later, which records today's date, and 1 for update, which
		// starts the download. Back or an outside touch leaves it at -1, so nothing is recorded
		// and an automatic prompt can return the same day.
		versionUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(versionUpdateDialog.result == 0){
					SettingPrefs.setCurrentDate(UpdateManager.getCurrentDate());
				}else if(versionUpdateDialog.result == 1){
					downloadUpdate(appContext);
				}
			}
		});
	}

	private void createForceDialog() {
		if (UpdateManager.activityRef == null) {
			return;
		}
		final Activity activity = UpdateManager.activityRef.get();
		if(activity == null){
			return;
		}
		
		UpdateManager.forceDialog = new ForceUpdateDialog(activity, activity, new ForceUpdateDialog.ForceUpdateListener() {
			
			@Override
			public void onUpdateNow() {
				downloadUpdate(appContext);
			}
			
			// Installs the stored file if it still exists; otherwise the whole download runs
			// again.
			@Override
			public void onInstall() {
				if (downloadedFile != null && !downloadedFile.isEmpty()) {
					File f = new File(downloadedFile);
					if (f.exists()) {
						installApk(activity.getApplicationContext(), downloadedFile);
					} else {
						onUpdateNow();
					}
				} else {
					onUpdateNow();
				}
			}
		});
			
		// The forced dialog cannot be cancelled by back or an outside touch. Clearing the
		// reference on dismiss keeps a later download success from touching a dialog that is
		// already closed.
		UpdateManager.forceDialog.setCancelable(false);
		UpdateManager.forceDialog.setCanceledOnTouchOutside(false);			
		UpdateManager.forceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				UpdateManager.forceDialog = null;
			}
		});
	}

	/**
	 * Builds the ongoing progress notification at 0%, and must run before any progress update,
	 * because updateDownloadProgress is a no-op until the builder and notification exist.
	 */
	private void showDownloadNotification() {
		notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);  
		PendingIntent contentIntent = PendingIntent.getActivity(appContext, 0, new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
		
		notificationBuilder = new ChannelNotificationBuilder(appContext);

		notificationBuilder.setChannel(
				"update",
				"升级"
		);

		notificationBuilder.setSmallIcon(R.drawable.status_bar_icon)
				.setContentTitle("正在下载:" + latestVersion)
				.setTicker("正在下载:" + latestVersion)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(false)
	    .setPriority(Notification.PRIORITY_MAX)
		.setWhen(System.currentTimeMillis())
		.setContentText("0%")
				.setProgress(100, 0, false);

		notificationBuilder.setContentIntent(contentIntent);
		notification = notificationBuilder.build();
		// FLAG_ONGOING_EVENT keeps the user from swiping the notification away while the download
		// runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		notificationManager.notify(notificationId, notification);
	}
	
	/**
	 * Rebuilds the notification on every update, because build returns a new Notification and the
	 * ongoing flag has to be set again. Any exception is swallowed so that a progress tick cannot
	 * break the download.
	 */
	private void updateDownloadProgress(int percent) {
		if (notificationManager == null
				|| notificationBuilder == null
				|| notification == null) {
			return;
		}

		try {
			notificationBuilder.setContentText(percent + "%");
			notificationBuilder.setProgress(100, percent, false);
			notification = notificationBuilder.build();
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			notificationManager.notify(notificationId, notification);	
		}
		catch (Exception ex) {
			return;
		}
	}
	
	/**
	 * Shows 100% and then removes the notification.
	 */
	private void finishDownloadNotification() {
		updateDownloadProgress(100);
		notificationManager.cancel(notificationId);
	}
	
	private void displayForceDialog() {
		UpdateManager.forceDialog.show();
	}
	
	/**
	 * Builds a date string with no zero padding (for example, day 5 of the first month gives
	 * "YYYY-0-5"), so it is only meaningful for equality checks.
	 */
	public static String getCurrentDate(){
		Calendar t=Calendar.getInstance();
		int year = t.get(Calendar.YEAR);
		int month = t.get(Calendar.MONTH);// 月份从0开始计数
		int monthDay = t.get(Calendar.DAY_OF_MONTH);
		StringBuilder builder = new StringBuilder();
		builder.append(String.valueOf(year));
		builder.append("-");
		builder.append(String.valueOf(month));
		builder.append("-");
		builder.append(String.valueOf(monthDay));
		return builder.toString();
	}
	
	/**
	 * 检查更新，弹出对话框通知界面显示当前是最新版本还是有更新信息
	 * 
	 * @param weakParentActivity 父界面
	 * @param parentView 父view
	 * @param uuid 设备ID
	 */
	public void checkUpdate(final Activity weakParentActivity, String tag, final View parentView,
			String uuid, final int srcId, final boolean isAutoUpdate) {
		// Stored before the request so that the callback and later dialogs use this activity and
		// context.
		UpdateManager.activityRef = new WeakReference<Activity>(weakParentActivity);
		UpdateManager.appContext = weakParentActivity.getApplicationContext();
		UpdateManager.isAutoUpdate = isAutoUpdate;
		UpdateManager.srcId = srcId;
		
		String version = DeviceInfoUtil.getVersion(weakParentActivity);		
		String os = DeviceInfoUtil.getPlatformName();
		String device = DeviceInfoUtil.getChannel(weakParentActivity);
		
		UpgradeBiz.getInstance().requestUpdate(weakParentActivity.getApplicationContext(), tag, uuid, os, device, version, isAutoUpdate, new UpgradeBiz.UpgradeCallback() {

			@Override
			public void onUpdateInfo(boolean isLatestVersion, String version,
									 String path, String page, String md5, String size, String updateLog,
									 String eid, boolean isForceUpgrade,
									 String code, String msg) {
				// If the activity is gone by the time the reply arrives, the reply is dropped,
				// including the latest-version toast.
				final Activity activity = UpdateManager.activityRef.get();
				if( activity != null){
					if (isLatestVersion){
						showLatestVersion();
					} else {
						UpdateManager.latestVersion = version;
						UpdateManager.downloadUrl = path;
						UpdateManager.pageUrl = page;
						UpdateManager.md5 = md5;
						UpdateManager.fileSize = size;
						UpdateManager.updateLog = updateLog;
						UpdateManager.forceUpgrade = isForceUpgrade;
						reportUpdateStat(activity.getApplicationContext(), latestVersion,
								Uri.encode(pageUrl), Uri.encode(downloadUrl), UpdateManager.md5,
								Uri.encode(fileSize), eid, Uri.encode(code), Uri.encode(msg));
						
						// Dialogs must be shown on the UI thread, and the activity is read again
						// from activityRef when the runnable runs.
						mainHandler.post(new Runnable() {
							
							@Override
							public void run() {
								showUpdateDialog(UpdateManager.activityRef.get(), isAutoUpdate);
							}
						});						
					}
				}				
			}

			@Override
			public void onFailure(String code, String msg) {
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						ToastUtil.showToast(UpdateManager.appContext, "检查更新失败 code:" + code + ", " + msg);
					}
				});
			}
			
			public void showLatestVersion(){
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						ToastUtil.showToast(UpdateManager.appContext, "当前已是最新版");
					}
				});
			}

		});
	} 
	
	/**
	 * Collects the fields into a string map and sends it as one event after binding the sender
	 * with an empty user id.
	 */
	private void reportUpdateStat(Context context, String mVersion
			,String mPage
			,String mPath
			,String Md5
			,String mSize
			, String mIsForceUpgrade
			, String err
			, String msg) {
		HashMap<String, String> map = new HashMap<>();
		map.put("version", mVersion);
		map.put("page", mPage);
		map.put("path", mPath);
		map.put("md5", Md5);
		map.put("size", mSize);
		map.put("isforceupgrade", mIsForceUpgrade);
		map.put("erron", err);
		map.put("msg", msg);
		StatisticsSdk.selectSender(6).bindUser(context, "", 0);
		StatisticsSdk.selectSender(6).sendEvent(map);
	}
	
	/**
	 * The notification is created first so that progress callbacks have a builder to update.
	 */
	private void downloadUpdate(final Context context) {
		showDownloadNotification();
		UpgradeBiz.getInstance().downloadApk(context, downloadUrl, latestVersion, new UpgradeBiz.DownloadCallback() {
			
			@Override
			public void onSuccess(String filePath) {
                Logger.d(logTag, "DownloadUpdate onFinish, filePath:" + filePath);
				finishDownloadNotification();
                if (UpdateManager.activityRef == null) {
                    return;
                }

                Activity activity = UpdateManager.activityRef.get();
                if (activity == null) {
                    return;
                }

                // Saving the path lets a later onInstall reuse the file without downloading it
                // again.
                UpdateManager.downloadedFile = filePath;
                mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
                        if (UpdateManager.forceDialog != null) {
                            UpdateManager.forceDialog.showInstall();
                        }
					}
				});
				installApk(context, filePath);
			}
			
			@Override
			public void onStart() {
                Logger.d(logTag, "DownloadUpdate onStart");
			}
			
			@Override
			public void onError() {
                Logger.d(logTag, "DownloadUpdate onError");
				// Removes the progress notification before reporting the failure with a toast.
				notificationManager.cancel(notificationId);
				ToastUtil.showToast(UpdateManager.appContext, "下载失败");
			}
			
			@Override
			public void onProgress(float progress) {
                Logger.d(logTag, "DownloadUpdate onProgress, progress:" + progress);
                // progress is a fraction; multiplying by 100 and truncating gives 0.37 → 37 and
                // 0.999 → 99.
                updateDownloadProgress((int) (progress * 100));
			} 
		});
	}

	/**
	 * Compares the server MD5 with one computed from the file using exact, case-sensitive
	 * String.equals; on a mismatch it shows a toast and stops without launching anything.
	 */
	private void installApk(Context context, String filePath) {
		String serverMd5 = md5;

		File apkFile = new File(filePath);
		String downloadMd5 = UpgradeBiz.getFileMd5(apkFile);

		if (!serverMd5.equals(downloadMd5)) {
			ToastUtil.showToast(UpdateManager.appContext, "文件校验不通过，请去官网下载!");
            return;
		}

        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may be the application context, and starting an
        // activity from a non-Activity context requires it.
        promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MediaHelper.setFileDataAndType(context, promptInstall
				, "application/vnd.android.package-archive", new File(filePath)
				, false);

        context.startActivity(promptInstall);
    }
}
