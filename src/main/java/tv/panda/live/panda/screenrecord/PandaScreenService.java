/*
 * Service that runs during a phone-game live broadcast, stopping the screen recording when the
 * broadcast ends or fails and relaying the room's pushed chat, gift, combo, notice and live-state
 * messages. Push callbacks become small Runnable tasks posted to the handler created in
 * registerListeners; those tasks read floatView to update the floating overlay, while
 * notifications mirror messages when the app is in the background. retryCount, addressRetryCount
 * and reconnectCount track connection health for RetryCheckTask and ReconnectTask. A SpeedThread
 * samples upload traffic each second and feeds it back through postTrafficSpeed.
 */
package tv.panda.live.panda.screenrecord;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.push.MiopBindException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz.PandaBiz;
import tv.panda.live.log.Logger;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.dispatch.PushManager.ComboMessageListener;
import tv.panda.live.panda.dispatch.PushManager.ConnectionListener;
import tv.panda.live.panda.dispatch.PushManager.LiveStateListener;
import tv.panda.live.panda.dispatch.PushManager.PushMessageListener;
import tv.panda.live.panda.dispatch.PushManager.RoomNoticeListener;
import tv.panda.live.panda.gamepk.message.GamePkMessage;
import tv.panda.live.panda.model.CountValue;
import tv.panda.live.panda.model.DanmuDisconnectEvent;
import tv.panda.live.panda.model.FlagSet;
import tv.panda.live.panda.model.LiveDisconnectEvent;
import tv.panda.live.panda.model.StartDanmuEvent;
import tv.panda.live.panda.model.TipMessage;
import tv.panda.live.panda.screenrecord.activity.ScreenRecordDanmuActivity;
import tv.panda.live.panda.screenrecord.holder.VisibilityFlag;
import tv.panda.live.panda.screenrecord.view.FloatLayoutView;
import tv.panda.live.panda.screenrecord.view.FloatLayoutView.FloatLayoutListener;
import tv.panda.live.util.AppForegroundHelper;
import tv.panda.live.util.AppForegroundHelper.ForegroundListener;
import tv.panda.live.util.AppStateManager;
import tv.panda.live.util.ChannelNotificationBuilder;
import tv.panda.live.util.SettingPrefs;
import tv.panda.live.util.WeakHandler;
import tv.panda.live.wukong.WukongSocket;
import tv.panda.stream.LiveStreamManager;

public class PandaScreenService extends RecordService implements
		PushMessageListener, ComboMessageListener, RoomNoticeListener, ConnectionListener, LiveStateListener,
		FloatLayoutListener, ForegroundListener
{
	/**
	 * Created and started once, on the first StartDanmuEvent, and stopped in onDestroy; later
	 * events reuse it.
	 */
	private WukongSocket danmuClient;
	/**
	 * Package-visible so the message tasks can reach it; null until initFloatView succeeds and
	 * again after removeFloatView, so every reader checks for null.
	 */
	FloatLayoutView floatView;
	/**
	 * Created in registerListeners during onCreate; every push callback and CountValue event posts
	 * through it, so it must exist before any listener is registered.
	 */
	private Handler handler;
	/**
	 * True from a selected FlagSet until a stop path runs: an unselected FlagSet, onExitClick, or
	 * a 2002, 2004 or 2005 handler message.
	 */
	private boolean isLive;
	private Notification notification;
	private SpeedThread speedThread;
	/**
	 * Counts onConnected calls for RetryCheckTask, which cycles it from 0 up to 4 and back to 0.
	 */
	int retryCount = 0;
	/**
	 * Number of fallbacks RetryCheckTask has made to the backup server address; it allows one.
	 */
	int addressRetryCount = 0;
	/**
	 * Incremented by every ReconnectTask run; backup-address fetches stop once it reaches 3.
	 */
	int reconnectCount = 0;

	/**
	 * registerListeners creates the handler, so it runs before initFloatView and before any pushed
	 * message can arrive; the app state set to 2 here goes back to 0 in onDestroy.
	 */
	@Override public void onCreate()
	{
		super.onCreate();
		AppForegroundHelper.getInstance().addListener(this);
        EventBus.getDefault().register(this);
		AppStateManager.getInstance().setState(2);
		registerListeners();
		initFloatView();
	}

	/**
	 * Does nothing once floatView exists. Creation needs the show-float-view preference and, on
	 * API 23 and up, overlay permission; otherwise floatView stays null and later calls try again,
	 * for example after permission is granted. The view starts INVISIBLE until a VisibilityFlag
	 * event shows it.
	 */
	private void initFloatView()
	{
		if (floatView == null) {
			if (SettingPrefs.getScreenRecordShowFloatView()
					&& (Build.VERSION.SDK_INT < 23 || (Build.VERSION.SDK_INT >= 23 && Settings.canDrawOverlays(this)))) {
				this.floatView = new FloatLayoutView(getApplicationContext());
				this.floatView.setVisibility(View.INVISIBLE);
				this.floatView.setIFloatViewClickCallback(this);
			}
		}
	}

	/**
	 * Cancels both notification ids used here: 1 for message notifications and 2 for the
	 * foreground one. The speed thread's looper is quit so sampling stops, and push listeners are
	 * removed before the float view goes away.
	 */
	@Override public void onDestroy()
	{
		unregisterListeners();
		AppForegroundHelper.getInstance().removeListener(this);
		AppStateManager.getInstance().setState(0);
		NotificationManager notificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			notificationManager.cancel(1);
			notificationManager.cancel(2);
		}
		if (speedThread != null) {
			speedThread.quitLooper();
		}
		removeFloatView();
		stopForeground(true);
        EventBus.getDefault().unregister(this);
		PushManager.getInstance().disconnect();
		if (this.danmuClient != null) {
			this.danmuClient.stop();
		}
		super.onDestroy();
	}



	public void removeFloatView()
	{
		if (floatView != null) {
			floatView.dismiss();
		}
		// Tasks already queued on the handler see null after this and drop their message.
		floatView = null;
	}

	/**
	 * A selected flag posts the foreground notification, starts a SpeedThread if none exists and
	 * marks the broadcast live; an unselected flag stops recording through ScreenRecordManager,
	 * which does nothing until its bind has completed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(FlagSet event)
	{
		if (event.selected) {
			showForeground(1);
			if (speedThread == null) {
				speedThread = new SpeedThread(this);
				speedThread.start();
			}
			isLive = true;
			Toast.makeText(getApplicationContext(), "手游直播开始", Toast.LENGTH_LONG).show();
		}
		else {
			showForeground(0);
			isLive = false;
			ScreenRecordManager pandaRecordScreen = ScreenRecordManager.getInstance();
			pandaRecordScreen.stopRecord();
		}
	}

	/**
	 * Every event reconnects PushManager with the current stream rid and room id, but the
	 * WukongSocket is created and started only on the first event; the two tips go out as
	 * TipMessage events through postLog.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(StartDanmuEvent event)
	{
		String rid = LiveStreamManager.getInstance().getStreamInfo().rid;
		String roomId = LiveStreamManager.getInstance().getRoomId();
		PushManager.getInstance().connect(getApplicationContext(), rid, roomId);
		String cookies = PandaBiz.getCookieHeader(getApplicationContext());
		if (danmuClient == null) {
			danmuClient = new WukongSocket();
			danmuClient.start(this, rid, cookies);
		}
		postLog("开始连接房间弹幕");
		postLog("获取弹幕服务器地址...");
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onShowHideFloatView(
			VisibilityFlag hideShowFloatView)
	{
		// initFloatView runs first so the overlay can be created late, for example once overlay
		// permission has been granted; hidden means GONE, not INVISIBLE.
		initFloatView();
		if (SettingPrefs.getScreenRecordShowFloatView() && floatView != null) {
			floatView.setVisibility(hideShowFloatView.visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * No MAIN thread mode, so this runs on the poster's thread; the count is passed as the message
	 * code to ServiceHandler, which acts on 2002, 2004 and 2005 and ignores other values.
	 */
	@Subscribe public void onScreenRecordNetEvent(CountValue event)
	{
		this.handler.sendEmptyMessage(event.count);
	}


	@Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(LiveDisconnectEvent event)
	{
		showNotification("系统通知：", "星河手游直播已断开");
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(DanmuDisconnectEvent event)
	{
		showNotification("系统通知：", "弹幕已断开");
	}

	/**
	 * Game PK text is wrapped in a white header-type PushMessage stamped with the current time and
	 * appended directly, since this already runs on the main thread; empty text or a missing
	 * overlay drops it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(GamePkMessage msgEvent)
	{
		if ((msgEvent != null) && !TextUtils.isEmpty(msgEvent.message)&&floatView!=null) {
			PushMessage pushMessage = new PushMessage();
			pushMessage.time = System.currentTimeMillis();
			pushMessage.receiverType = PushMessage.MsgReceiverType.MSG_HEADER;
			pushMessage.color = "#FFFFFF";
			pushMessage.content = msgEvent.message;
			floatView.addChatMessage(pushMessage);
		}
	}

	void postLog(String str)
	{
		EventBus.getDefault().post(new TipMessage(str));
	}

	private void postToHandler(Runnable r)
	{
		this.handler.post(r);
	}

	/**
	 * Every connect is counted by RetryCheckTask, so connects after the first are treated as
	 * reconnects.
	 */
	@Override public void onConnected()
	{
		postToHandler(RetryCheckTask.create(this));
	}


	@Override public void onChannelJoined(String channelName)
	{
		postLog("直播间弹幕连接成功");
	}

	/**
	 * A MiopBindException schedules a ReconnectTask on the handler; any other error posts
	 * DanmuDisconnectEvent, which this service turns into a background notification.
	 */
	@Override public void onChannelError(String channelName, Throwable error)
	{
		if ((error instanceof MiopBindException)) {
			this.handler.post(ReconnectTask.create(this));
			return;
		}
		EventBus.getDefault().post(new DanmuDisconnectEvent());
	}

	@Override public void onHomeClick()
	{
		Intent gotoActivity = new Intent(this, ScreenRecordDanmuActivity.class);
		gotoActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(gotoActivity);
	}

	@Override public void onPrivacyChanged(boolean isChecked)
	{
		SettingPrefs.setScreenRecordPrivacyMode(isChecked);
		ScreenRecordManager.getInstance().setPrivacyMode(isChecked);
	}

	/**
	 * A FlagSet is posted first to announce the end, then recording stops and the manager unbinds
	 * before stopSelf, because a bound service is not destroyed while a binding remains.
	 */
	@Override public void onExitClick()
	{
		EventBus.getDefault().post(new FlagSet(false, false,true));
		isLive = false;
		ScreenRecordManager pandaRecordScreen = ScreenRecordManager.getInstance();
		pandaRecordScreen.stopRecord();
		pandaRecordScreen.unbindRecordService(getApplicationContext());
		stopSelf();
	}

	/**
	 * Only 1 builds the record-channel notification and promotes the service with id 2; any other
	 * value builds the pending intent and leaves the foreground state as it is.
	 */
	private void showForeground(int show)
	{
		Intent notificationIntent = new Intent(this, ScreenRecordDanmuActivity.class);
		PendingIntent pendingIntent = PendingIntent
				.getActivity(this, 0, notificationIntent, 0);
		if (show == 1) {
			this.notification = new ChannelNotificationBuilder(this)
					.setChannel("record", "录屏")
					.setTicker("服务开启")
					.setSmallIcon(
							R.drawable.pl_libres_ic_launcher).setContentIntent(
							pendingIntent).setContentTitle(
							"星河主播版")
					.setContentText("星河手游直播").build();
			startForeground(2, notification);
		}
	}

	private void registerListeners()
	{
		// The handler gets the service only through a WeakReference, which ServiceHandler casts
		// back to the service for each message.
		handler = new ServiceHandler(new WeakReference<>((Object)this));
		PushManager.getInstance().addComboMessageListener((ComboMessageListener) this);
		PushManager.getInstance().addPushMessageListener((PushMessageListener) this);
		PushManager.getInstance().addRoomNoticeListener((RoomNoticeListener) this);
		PushManager.getInstance().addConnectionListener((ConnectionListener) this);
		PushManager.getInstance().addLiveStateListener((LiveStateListener) this);

	}

	private void unregisterListeners()
	{
		PushManager.getInstance().removeComboMessageListener((ComboMessageListener) this);
		PushManager.getInstance().removePushMessageListener((PushMessageListener) this);
		PushManager.getInstance().removeRoomNoticeListener((RoomNoticeListener) this);
		PushManager.getInstance().removeConnectionListener((ConnectionListener) this);
		PushManager.getInstance().removeLiveStateListener((LiveStateListener) this);
	}

	/**
	 * The notification depends on the danmu preference, but the overlay task is posted in every
	 * case.
	 */
	@Override public void onPushMessage(PushMessage pushMessage)
	{
		final String user = pushMessage.userName;
		final String content = pushMessage.content;
		if (SettingPrefs.getScreenRecordShowDanmuMsg()) {
			showNotification(user, content);
		}
		handler.post(DanmuMessageTask.create(this, pushMessage));
	}

	/**
	 * Skipped while the app is in the foreground. Every call reuses notification id 1, so each new
	 * message replaces the previous one; an empty user or content becomes an empty string.
	 */
	private void showNotification(final String user, final String content)
	{
		// 当app在前台时，不需要显示通知
		if (!AppForegroundHelper.isAppForeground()) {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setTicker(TextUtils.isEmpty(content) ? "" : content);
			builder.setSmallIcon(R.drawable.pl_libshare_share_icon);
			builder.setContentTitle(TextUtils.isEmpty(user) ? "" : user);
			builder.setContentText(TextUtils.isEmpty(content) ? "" : content);
			builder.setWhen(System.currentTimeMillis());
			Intent intent = new Intent(this, ScreenRecordDanmuActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			builder.setContentIntent(pendingIntent);
			builder.setAutoCancel(true);
			builder.setPriority(Notification.PRIORITY_MAX);
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			builder.setSound(alarmSound);
			Notification notification = builder.build();
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null && notification != null) {
				manager.notify(1, notification);
			}
		}
	}

	/**
	 * Shown as a gift line but gated by the danmu preference, not the gift one; the overlay task
	 * is posted either way and puts the message at the top.
	 */
	@Override public void onPushMessageQueued(PushMessage pushMessage)
	{
		String user = pushMessage.userName;
		String content = pushMessage.content;
		if (SettingPrefs.getScreenRecordShowDanmuMsg()) {
			showNotification(user, "赠送了 " + content + " 竹子");
		}
		handler.post(GiftMessageTask.create(this, pushMessage));
	}

	/**
	 * content holds the combo count as text: "5" shows the gift name followed by " X 5", while "0"
	 * or a non-number such as "abc" (parsing fails and comboCount stays 0) leaves the count off.
	 * The overlay task is posted whether or not the gift preference is on.
	 */
	@Override public void onComboMessage(PushMessage pushMessage)
	{
		String giftName = pushMessage.giftName;
		String user = pushMessage.userName;
		String content = pushMessage.content;
		if (SettingPrefs.getScreenRecordShowGiftMsg()) {
			int comboCount = 0;
			try {
				comboCount = Integer.parseInt(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			showNotification(user, "送了" + pushMessage.giftName + " X " + (comboCount > 0 ? content : ""));
		}
		handler.post(GiftComboTask.create(this, pushMessage));
	}

	@Override public void onLiveStateChanged(String text, String action)
	{
		showNotification("系统通知:", text);
	}

	@Override public void onRoomNotice(String num)
	{
		// num is passed on as text; the overlay shows it only if it exists.
		handler.post(OnlineNumberTask.create(this, num));
	}

	@Override public void onLiveStarted()
	{
	}

	@Override public void onLiveStopped()
	{
	}

	@Override public void onEnterForeground(Activity activity)
	{
		Logger.i("RecordService", "应用处于前台+|++++");
	}

	@Override public void onEnterBackground(Activity activity)
	{
		Logger.i("RecordService", "应用处于后台+|++++");
	}


	/**
	 * Turns the CountValue codes posted by onScreenRecordNetEvent into stop actions on the service
	 * passed in through the weak reference.
	 */
	private static class ServiceHandler extends WeakHandler
	{
		ServiceHandler(WeakReference<Object> weakReference)
		{
			super(weakReference);
		}

		@Override
		protected void handleWeakMessage(Object object, Message message)
		{
			PandaScreenService service = (PandaScreenService) object;
			ScreenRecordManager pandaRecordScreen = ScreenRecordManager.getInstance();
			super.handleMessage(message);
			int msgWhat = message.what;
			switch (msgWhat) {
				// 2002 and 2005 stop recording and show a failure toast; 2004 stops without a
				// toast.
				case 2002:
					service.showForeground(0);
					service.isLive = false;
					pandaRecordScreen.stopRecord();
					Toast.makeText(service, "启动手游直播失败，请重新尝试。", Toast.LENGTH_LONG).show();
					break;
				case 2004:
					service.showForeground(0);
					service.isLive = false;
					pandaRecordScreen.stopRecord();
					break;
				case 2005:
					service.showForeground(0);
					service.isLive = false;
					pandaRecordScreen.stopRecord();
					Toast.makeText(service, "网络已断开，请重新尝试。", Toast.LENGTH_LONG).show();
					break;
			}
		}
	}

	/**
	 * Sampling thread with its own Looper; the handler is created inside run, so quitLooper called
	 * before the thread reaches that point does nothing.
	 */
	static class SpeedThread extends Thread
	{
		Handler handler;
		private final String threadName;
		long lastTxBytes;
		Runnable speedTask;
		WeakReference<PandaScreenService> serviceRef;

		SpeedThread(PandaScreenService pandaScreenService)
		{
			this.threadName = "WorkThread";
			this.lastTxBytes = 0L;
			this.speedTask = null;
			this.serviceRef = new WeakReference<>(pandaScreenService);
		}

		@Override
		public void run()
		{
			setName(this.threadName);
			Looper.prepare();
			this.handler = new Handler();
			// Baseline read before the first sample, which runs one second later.
			this.lastTxBytes = TrafficStats.getUidTxBytes(Process.myUid());
			this.speedTask = SpeedSampleTask.create(this);
			this.handler.postDelayed(this.speedTask, 1000L);
			Looper.loop();
		}

		void quitLooper()
		{
			if (this.handler != null) {
				this.handler.getLooper().quit();
			}
		}
	}

	/**
	 * Called on the SpeedThread; hands the value to the service handler, which runs SpeedTask to
	 * publish it.
	 */
	void postTrafficSpeed(long speed)
	{
		this.handler.post(SpeedTask.create(speed));
	}
}
