/*
 * Carries one queued gift message from onPushMessageQueued to the service handler, which places it
 * at the top of the overlay's chat list instead of appending it.
 */
package tv.panda.live.panda.screenrecord;

import tv.panda.live.panda.data.PushMessage;

final class GiftMessageTask implements Runnable
{
	private final PandaScreenService service;
	private final PushMessage message;

	private GiftMessageTask(PandaScreenService service, PushMessage pushMessage)
	{
		this.service = service;
		this.message = pushMessage;
	}

	public static Runnable create(PandaScreenService service, PushMessage pushMessage)
	{
		return new GiftMessageTask(service, pushMessage);
	}

	@Override
	public void run()
	{
		// With no overlay the message is dropped.
		if (this.service.floatView != null) {
			this.service.floatView.addChatMessageToTop(this.message);
		}
	}
}
