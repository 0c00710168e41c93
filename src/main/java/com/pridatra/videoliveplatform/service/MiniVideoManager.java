/*
 * Public entry point for starting and stopping the two kinds of mini video stream. No request is
 * carried out here: each is packed into an Intent with an action string and extras and handed to
 * MiniVideoService through startService. A true result therefore only means the request was sent.
 * On Android M and later both start methods first require overlay permission, and
 * startXingYanStream also requires the AccountPrefs feature flag. showPermissionDialog asks for
 * that permission and, when the user confirms turning the feature off, clears the flag that
 * startXingYanStream and showPermissionDialog check.
 */
package com.pridatra.videoliveplatform.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.dialog.MiniVideoDialog;
import com.pridatra.videoliveplatform.model.room.EnterRoomInfo;
import com.pridatra.videoliveplatform.service.xyminivideo.XingYanMiniVideoInfo;

import java.util.List;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.videoliveplatform.api.IMiniVideoService;

public class MiniVideoManager implements IMiniVideoService {

    private MiniVideoManager() {
    }

    /**
     * The whole method is synchronized, so the instance is created once even under concurrent
     * first calls, at the cost of taking a lock on every call.
     */
    public static synchronized MiniVideoManager getInstance() {
        if (null == sInstance) {
            sInstance = new MiniVideoManager();
        }
        return sInstance;
    }

    /**
     * Static convenience that forwards all arguments unchanged to the singleton.
     */
    public static boolean startPlayPandaMiniVideo(Context context, String videoPath, String roomId, String styleType, String displayType,
                                                  EnterRoomInfo enterRoomInfo, String soundOnlyStream, int waterMark, String ename) {
        return getInstance().startPandaStream(context, videoPath, roomId, styleType, displayType, enterRoomInfo, soundOnlyStream, waterMark, ename);
    }

    public static void stopAllMiniVideo(Context context) {
        // Always passes stop-self false.
        stopPlayback(context, false);
    }

    public static void stopPlayback(Context context, boolean selfStop) {
        getInstance().stopMiniVideo(context, selfStop);
    }

    public boolean startPandaStream(Context context, String videoPath, String roomId, String styleType, String displayType,
                                    EnterRoomInfo enterRoomInfo, String soundOnlyStream, int waterMark, String ename) {
        try {
            // Without overlay permission on M and later, the request is refused before any intent
            // is built; earlier versions skip the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    return false;
                }
            }

            // The whole parameter set travels to the service as one extra under
            // key_panda_mini_video_info.
            PandaMiniVideoInfo info = new PandaMiniVideoInfo(videoPath, roomId, styleType, displayType, enterRoomInfo, soundOnlyStream, waterMark, ename);

            Intent intent = new Intent(context, MiniVideoService.class);
            intent.setAction("com.pridatra.MiniVideoService.action.ACTION_START_PANDA_STREAM");
            intent.putExtra("key_panda_mini_video_info", info);
            context.startService(intent);
            return true;
        } catch (Exception e) {
            Log.d("startPlayPandaMiniVideo", "startPlayPandaMiniVideo: " + e);
            return false;
        }
    }

    @Override
    public void stopMiniVideo(Context context, boolean stopSelf) {
        // Both stop intents are always sent, whichever stream is running, and only the first
        // carries the stop-self flag.
        stopPandaStream(context, stopSelf);
        stopXingYanStream(context);
    }

    public void stopPandaStream(Context context, boolean stopSelf) {
        try {
            Intent intent = new Intent(context, MiniVideoService.class);
            // Stop-self travels under key_self_stop; exceptions from startService are swallowed,
            // so a stop never fails the caller.
            intent.putExtra("key_self_stop", stopSelf);
            intent.setAction("com.pridatra.MiniVideoService.action.ACTION_STOP_PANDA_STREAM");
            context.startService(intent);
        } catch (Exception ignore) {
        }

    }

    @Override
    public boolean startXingYanStream(Context context, String xid, String photo, String avatar, String streamurl, boolean toXingYanList, String displayType, String styleType, Orientation orientation) {
        try {
            // Checked before the permission test, so a disabled feature returns false even when
            // permission is granted.
            if (!AccountPrefs.isMiniVideoEnabled()) {
                return false;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(context)) {
                    return false;
                }
            }

            Intent startIntent = new Intent(context, MiniVideoService.class);
            startIntent.setAction("com.pridatra.MiniVideoService.action.ACTION_START_XINGYAN_STREAM");
            // Orientation travels under key_video_orientation_info, the same key
            // MiniVideoController.showMiniView reads.
            startIntent.putExtra("key_video_orientation_info", orientation);
            startIntent.putExtra("key_xingyan_mini_video_info", new XingYanMiniVideoInfo(xid, photo, avatar, streamurl, toXingYanList, displayType, styleType));
            context.startService(startIntent);
        } catch (Exception ignore) {
            return false;
        }

        // Reached only when the intent was sent without an exception.
        return true;
    }

    @Override
    public void stopXingYanStream(Context context) {
        try {
            Intent startIntent = new Intent(context, MiniVideoService.class);
            startIntent.setAction("com.pridatra.MiniVideoService.action.ACTION_STOP_XINGYAN_STREAM");
            context.startService(startIntent);
        } catch (Exception ignore) {
        }
    }

    @Override
    public Dialog showPermissionDialog(Activity activity) {
        // Returns null and shows nothing for a missing or finishing activity or when the feature
        // is off; below M, or when permission is already granted, the result is null as well.
        if (activity == null || activity.isFinishing() || !AccountPrefs.isMiniVideoEnabled()) {
            return null;
        }

        MiniVideoDialog dialog = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                dialog = new MiniVideoDialog(activity.getWindow().getDecorView(), activity);
                final MiniVideoDialog finalDialog = dialog;
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Choosing to turn it off disables the feature for all later start and
                        // dialog calls.
                        if (finalDialog.isConfirmed()) {
                            AccountPrefs.setMiniVideoEnabled(false);
                        }
                        if (!activity.isFinishing()) {
                            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                            // The first entry is the most recent task, whose activity count
                            // decides whether the main page must be started.
                            List<ActivityManager.RunningTaskInfo> appList = manager.getRunningTasks(10);
                            if (appList != null && appList.size() > 0) {
                                ActivityManager.RunningTaskInfo cinfo = appList.get(0);
                                if (cinfo.numActivities == 1) { // 说明栈里面只有当前页一个activity，此时需要启动主页
                                    MiniVideoManager.stopAllMiniVideo(activity);
                                    MainFragmentActivity.launchActivity(activity);
                                }
                            }
                            // The activity is finished after dismissal whether or not the main
                            // page was launched.
                            activity.finish();
                        }
                    }
                });

                // A dialog that is not shown is dropped, so a non-null result means show was
                // called on it.
                if (!activity.isFinishing() && !dialog.isShowing()) {
                    dialog.show();
                } else {
                    dialog = null;
                }
            }
        }

        return dialog;
    }

    private static MiniVideoManager sInstance;
}
