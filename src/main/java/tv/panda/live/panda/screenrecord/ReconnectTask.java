/*
 * Runs on the service handler after a MiopBindException: it drops the current push connection and,
 * for the first three runs, asks PushManager for backup chat server info and logs a tip.
 * reconnectCount rises on every run and is not reset here, so runs after the third only
 * disconnect.
 */
package tv.panda.live.panda.screenrecord;

import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.log.Logger;

final class ReconnectTask implements Runnable
{
	private final PandaScreenService service;

	private ReconnectTask(PandaScreenService service)
	{
		this.service = service;
	}

	public static Runnable create(PandaScreenService service)
	{
		return new ReconnectTask(service);
	}

	@Override
	public void run()
	{
		try {
			PushManager.getInstance().disconnect();
		} catch (Exception e) {
			Logger.e("RecordService", e.toString());
		}
		if (this.service.reconnectCount < 3) {
			PushManager.getInstance().fetchBackupChatInfo(this.service.getApplicationContext());
			this.service.postLog("重新获取弹幕服务器地址...");
		}
		this.service.reconnectCount = (1 + this.service.reconnectCount);
	}
}
