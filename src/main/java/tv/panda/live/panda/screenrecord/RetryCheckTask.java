/*
 * Runs on each onConnected and uses retryCount to judge whether the push connection keeps failing.
 * Trace: the first connect takes it from 0 to 1 silently; connects two to four log a reconnect tip
 * and raise it to 4; the fifth resets it to 0 and, if addressRetryCount is still 0, fetches backup
 * server info once and disconnects. The next time the count passes 3 again it gives up: it logs a
 * failure tip, posts DanmuDisconnectEvent and disconnects.
 */
package tv.panda.live.panda.screenrecord;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.model.DanmuDisconnectEvent;
import tv.panda.live.log.Logger;

final class RetryCheckTask implements Runnable
{
	private final PandaScreenService service;

	private RetryCheckTask(PandaScreenService service)
	{
		this.service = service;
	}

	public static Runnable create(PandaScreenService service)
	{
		return new RetryCheckTask(service);
	}

	@Override
	public void run()
	{
		if (this.service.retryCount == 0) {
			this.service.retryCount = (1 + this.service.retryCount);
		}
		else if (this.service.retryCount <= 3) {
			this.service.postLog("正在重新连接弹幕服务器...");
			this.service.retryCount = (1 + this.service.retryCount);
		}
		else {
			// 多次重连失败后，先尝试一次备用地址，再放弃
			this.service.retryCount = 0;
			if (this.service.addressRetryCount < 1) {
				PushManager.getInstance().fetchBackupChatInfo(this.service.getApplicationContext());
				this.service.addressRetryCount = (1 + this.service.addressRetryCount);
				this.service.postLog("重新获取弹幕服务器地址...");
				try {
					PushManager.getInstance().disconnect();
				} catch (Exception e) {
					Logger.e("RecordService", e.toString());
				}
			}
			else {
				this.service.postLog("弹幕服务器连接失败，请退出直播间重试");
				EventBus.getDefault().post(new DanmuDisconnectEvent());
				try {
					PushManager.getInstance().disconnect();
				} catch (Exception e) {
					Logger.e("RecordService", e.toString());
				}
			}
		}
	}
}
