/*
 * Carries the room's online-viewer count string from onRoomNotice to the service handler, which
 * shows it on the floating overlay when one exists.
 */
package tv.panda.live.panda.screenrecord;

final class OnlineNumberTask implements Runnable
{
	private final PandaScreenService service;
	private final String num;

	private OnlineNumberTask(PandaScreenService service, String num)
	{
		this.service = service;
		this.num = num;
	}

	public static Runnable create(PandaScreenService service, String num)
	{
		return new OnlineNumberTask(service, num);
	}

	@Override
	public void run()
	{
		if (this.service.floatView != null) {
			this.service.floatView.setOnLinePersonNumber(this.num);
		}
	}
}
