/*
 * Publishes one upload-speed sample in KB as a SpeedValue EventBus event; it is created by
 * postTrafficSpeed and run on the service handler.
 */
package tv.panda.live.panda.screenrecord;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.panda.model.SpeedValue;

final class SpeedTask implements Runnable
{
	private final long speed;

	private SpeedTask(long speed)
	{
		this.speed = speed;
	}

	public static Runnable create(long speed)
	{
		return new SpeedTask(speed);
	}

	@Override
	public void run()
	{
		EventBus.getDefault().post(new SpeedValue(this.speed));
	}
}
