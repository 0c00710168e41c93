/*
 * Carries one combo gift message to the floating overlay's gift area; onComboMessage builds it
 * with create and posts it to the service handler.
 */
package tv.panda.live.panda.screenrecord;

import tv.panda.live.panda.data.PushMessage;

final class GiftComboTask implements Runnable
{
	private final PandaScreenService service;
	private final PushMessage message;

	private GiftComboTask(PandaScreenService service, PushMessage pushMessage)
	{
		this.service = service;
		this.message = pushMessage;
	}

	public static Runnable create(PandaScreenService service, PushMessage pushMessage)
	{
		return new GiftComboTask(service, pushMessage);
	}

	@Override
	public void run()
	{
		// Skipped when the overlay was never created or has been removed.
		if (this.service.floatView != null) {
			this.service.floatView.addGiftMessage(this.message);
		}
	}
}
