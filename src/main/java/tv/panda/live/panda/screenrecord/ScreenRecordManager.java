/*
 * Process-wide singleton that binds to the recording service and forwards start, stop, privacy and
 * mute calls to the RecordBinder it receives. Call order matters: bindRecordService first, then
 * wait for the asynchronous connection before startRecord, which uses binder without a null check.
 * unbindRecordService releases the binding through the same application context that was used to
 * bind.
 */
package tv.panda.live.panda.screenrecord;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ScreenRecordManager
{
	private static ScreenRecordManager instance = null;
	private RecordBinder binder = null;
	private boolean bound = false;
	public String streamUrl = "";
	/**
	 * Wall-clock millis of the last startRecord call; 0 until then.
	 */
	private long startTime = 0;
	/**
	 * binder is set only when the asynchronous bind completes. Until then, stopRecord,
	 * setPrivacyMode and setMute do nothing.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			bound = true;
			binder = (RecordBinder) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
		}
	};

	private ScreenRecordManager()
	{
	}

	public static ScreenRecordManager getInstance()
	{
		if (instance == null) {
			synchronized (ScreenRecordManager.class) {
				if (instance == null) {
					instance = new ScreenRecordManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 开始录屏
	 */
	public void startRecord(Context context, String url)
	{
		// 保存开始直播时间
		startTime = System.currentTimeMillis();
		streamUrl = url;
		// context must be an Activity and the binder must already be connected; the stream URL is
		// read back from the instance field just set.
		binder.startRecord((Activity) context, getInstance().streamUrl);
	}

	public long getStartTime()
	{
		return startTime;
	}

	/**
	 * context 绑定录屏服务
	 */
	public void bindRecordService(Context context, Class<?> cls)
	{
		Intent intent = new Intent(context, cls);
		// bound first holds whether bindService accepted the request, so unbinding works even
		// before onServiceConnected runs.
		this.bound = context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 停止录屏
	 */
	public void stopRecord()
	{
		if (this.binder != null) {
			this.binder.stop();
		}
	}
	/**
	 * 取消绑定录屏服务
	 */
	public void unbindRecordService(Context context)
	{
		if (this.bound) {
			// Cleared before unbinding so a second call does nothing.
			this.bound = false;
			context.getApplicationContext().unbindService(this.connection);
		}
	}

	public void setPrivacyMode(boolean isChecked)
	{
		if (this.binder != null) {
			this.binder.setPrivacyMode(isChecked);
		}
	}

	public void setMute(boolean isMute)
	{
		if (this.binder != null) {
			this.binder.setMute(isMute);
		}
	}
}
