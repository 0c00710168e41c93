/*
 * Sampling step run on SpeedThread's looper once a second: it reads this app's total sent bytes,
 * reports the difference in KB through the service, and posts itself again while the service can
 * still be reached.
 */
package tv.panda.live.panda.screenrecord;

import android.net.TrafficStats;
import android.os.Process;

final class SpeedSampleTask implements Runnable
{
	private final PandaScreenService.SpeedThread speedThread;

	private SpeedSampleTask(PandaScreenService.SpeedThread speedThread)
	{
		this.speedThread = speedThread;
	}

	public static Runnable create(PandaScreenService.SpeedThread speedThread)
	{
		return new SpeedSampleTask(speedThread);
	}

	@Override
	public void run()
	{
		// 每秒上传的KB数
		long txBytes = TrafficStats.getUidTxBytes(Process.myUid());
		// Integer division truncates: 2,097,152 bytes since the last sample gives 2048, and 1000
		// bytes gives 0.
		long upSpeed = (txBytes - this.speedThread.lastTxBytes) / 1024L;
		// The same reading becomes the baseline for the next sample, so no bytes fall between
		// samples.
		this.speedThread.lastTxBytes = txBytes;
		PandaScreenService pandaScreenService = this.speedThread.serviceRef.get();
		if (pandaScreenService == null) {
			// Once the service has been collected, quitting the looper ends the sampling loop and
			// the thread.
			this.speedThread.quitLooper();
		}
		else {
			pandaScreenService.postTrafficSpeed(upSpeed);
			this.speedThread.handler.postDelayed(this.speedThread.speedTask, 1000L);
		}
	}
}
