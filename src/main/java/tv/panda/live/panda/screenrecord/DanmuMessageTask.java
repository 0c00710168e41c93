/*
 * Carries one pushed chat message to the service's floating overlay; onPushMessage builds it with
 * create and posts it to the service handler.
 */
package tv.panda.live.panda.screenrecord;

import tv.panda.live.panda.data.PushMessage;

final class DanmuMessageTask implements Runnable
{
	private final PandaScreenService service;
	private final PushMessage message;

	private DanmuMessageTask(PandaScreenService service, PushMessage message)
	{
		this.service = service;
		this.message = message;
	}

	public static Runnable create(PandaScreenService service, PushMessage message)
	{
		return new DanmuMessageTask(service, message);
	}

	@Override
	public void run()
	{
		// Dropped when no overlay exists, for example after removeFloatView.
		if (this.service.floatView != null) {
			this.service.floatView.addChatMessage(this.message);
		}
	}
}
