/*
 * Forwards every broadcast it receives to PSService by starting the service with the same action,
 * so PSService handles the event.
 */
package tv.panda.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.panda.util.FileLogger;

public class WakeUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String strAction = intent.getAction();
			Intent serviceIntent = new Intent(context, PSService.class);
			// A null action leaves the service intent without one.
			if (strAction != null) {
				serviceIntent.setAction(strAction);
			}

			FileLogger.logWithTime("PandaSocket", 
					"WakeUpReceiver.onReceive | action > " + ((strAction == null) ? "null" : strAction));

			try {
				// A failure to start the service is logged rather than thrown out of onReceive.
				context.startService(serviceIntent);
			} catch (Exception e) {
				FileLogger.logWithTime("PandaSocket", 
						"WakeUpReceiver.onReceive | startService Failed > " + e.toString());
			}
		}
	}
}
