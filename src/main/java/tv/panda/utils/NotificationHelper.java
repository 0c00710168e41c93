/*
 * Declares the app's notification channels on Android O and later, and reports whether the app may
 * post notifications. A static list of channel descriptions is filled once at class load, and only
 * on O and later. On older systems the list stays empty, so createNotificationChannels does
 * nothing there. On newer systems it deletes and then recreates each listed channel.
 * getNotificationState reads the post-notification app op through reflection and returns it as a
 * short string code.
 */
package tv.panda.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NotificationHelper {
    /**
     * Holds one channel's id, the string resource ids for its name and description, and its
     * NotificationManager importance level.
     */
    protected static class ChannelInfo {
        public String channelId;
        public int nameResId;
        public int descResId;
        public int importance;
        @TargetApi(Build.VERSION_CODES.O)
        public ChannelInfo(String string, int resIdChannelName, int resIdChannelDesc, int importance) {
            this.channelId = string;
            this.nameResId = resIdChannelName;
            this.descResId = resIdChannelDesc;
            this.importance = importance;
        }
        @TargetApi(Build.VERSION_CODES.O)
        public ChannelInfo(String string, int resIdChannelName, int resIdChannelDesc) {
            // Channels built with this constructor get IMPORTANCE_DEFAULT; in the static block
            // only the "update" channel passes IMPORTANCE_LOW.
            this(string, resIdChannelName, resIdChannelDesc, NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    /**
     * Filled only by the static block below and read only by createNotificationChannels.
     */
    private static List<ChannelInfo> channelInfos = new ArrayList<>();

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //通知栏信息
            channelInfos.add(new ChannelInfo("push_message", R.string.notification_channel_name_push_message, R.string.notification_channel_desc_push_message));
            //版本更新
            channelInfos.add(new ChannelInfo("update", R.string.notification_channel_name_update, R.string.notification_channel_desc_update, NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (ChannelInfo channelInfo : channelInfos) {
                // The manager is looked up again for each channel; a null manager skips that
                // channel without an error.
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    try {
                        // Each channel is deleted before it is created again; a failure here is
                        // only logged, and creation still goes ahead.
                        notificationManager.deleteNotificationChannel(channelInfo.channelId);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Names and descriptions are resolved from resources on every call, so they
                    // follow the current locale's strings.
                    CharSequence name = context.getString(channelInfo.nameResId);
                    String description = context.getString(channelInfo.descResId);
                    try {
                        // A failure building or registering one channel is logged and does not
                        // stop the loop from handling the remaining channels.
                        NotificationChannel channel = new NotificationChannel(channelInfo.channelId, name, channelInfo.importance);
                        channel.setDescription(description);
                        channel.enableVibration(true);
                        channel.enableLights(true);
                        channel.setLightColor(0x1CD39B);
                        notificationManager.createNotificationChannel(channel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns "1" when checkOpNoThrow reports 0 (MODE_ALLOWED) for this app's uid and package.
     * Returns "0" when the op is not allowed, when the API level is below 19, or when any
     * reflective step throws. Returns "9" when the app ops service is unavailable.
     */
    public static String getNotificationState(Context context){
        String res = "0";
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                Object sss = context.getSystemService(Context.APP_OPS_SERVICE);
                if(sss == null){
                    res = "9";
                }else{
                    AppOpsManager mAppOps = (AppOpsManager)sss;
                    ApplicationInfo appInfo = context.getApplicationInfo();
                    String pkg = context.getApplicationContext().getPackageName();
                    int uid = appInfo.uid;

                    Class<?> appOpsClass;
                    // checkOpNoThrow and OP_POST_NOTIFICATION are looked up by name; if either is
                    // missing, the exception is caught and "0" is returned.
                    appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                    Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                    // OP_POST_NOTIFICATION is a static field, so the argument passed to Field.get
                    // is ignored.
                    int value = (Integer) opPostNotificationValue.get(Integer.class);
                    res = 0 == (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) ? "1" : "0";
                }
            }
        }catch (Exception e){

        }

        return res;
    }

}
