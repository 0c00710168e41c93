/*
 * A notification builder that, on Android O and later, creates a quiet notification channel and
 * attaches it by ID. Callers call setChannel and then carry on with the normal builder methods. On
 * older versions setChannel changes nothing.
 */
package tv.panda.live.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class ChannelNotificationBuilder extends Notification.Builder {

  private Context context;

  public ChannelNotificationBuilder(Context context) {
    super(context);
    this.context = context;
  }

  public Notification.Builder setChannel(String notificationChannelId, String channelName) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String channelId = createChannel(notificationChannelId, channelName);
      setChannelId(channelId);
    }
    return this;
  }

  /**
   * The channel gets default importance, no lights, no vibration and no sound, and shows in full
   * on the lock screen. The platform keeps a channel's behaviour once it has been created, so
   * these settings only take effect the first time an ID is registered. Returns the given ID
   * unchanged.
   */
  @TargetApi(Build.VERSION_CODES.O) public String createChannel(String channelID,
      String channelName) {
    int importance = NotificationManager.IMPORTANCE_DEFAULT;
    NotificationChannel channel = new NotificationChannel(channelID, channelName, importance);
    channel.enableLights(false);
    channel.enableVibration(false);
    long[] p = { 0 };
    channel.setVibrationPattern(p);
    channel.setSound(null, null);
    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      notificationManager.createNotificationChannel(channel);
    }
    return channelID;
  }
}
