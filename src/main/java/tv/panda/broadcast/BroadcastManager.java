/*
 * A static entry point that keeps one BroadcastSession and starts the live component with that
 * session's account adapter. This only happens when StreamHelper reports live support. start must
 * succeed before startBroadcast does anything. If AppInitializer throws, started stays false and a
 * later start retries with the same session.
 */
package tv.panda.broadcast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import tv.panda.StreamHelper;
import tv.panda.live.AppInitializer;

public class BroadcastManager {

	private static boolean started = false;
	private static BroadcastSession session;

	public static synchronized void start(Context context) {
		if (context != null && StreamHelper.isLiveSupported(context)) {
			if (!started) {
				if (session == null) {
					session = new BroadcastSession(context);
				}
				try {
					// Requires the application context to be an Application. The logout receiver
					// is registered only after a successful start, and started then blocks any
					// second registration through this path.
					AppInitializer.start((Application) context.getApplicationContext(), 1, session.getAccountAdapter());
					started = true;
					session.registerLogoutReceiver(context);
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * Does nothing, and never calls the listener, until start has succeeded.
	 */
	public static void startBroadcast(Activity activity, int type, BroadcastListener listener) {
		if (started) {
			session.startBroadcast(activity, type, listener);
		}
	}

	/**
	 * Uses the same live-support check that gates start.
	 */
	public static boolean isLoggedIn(Context context) {
		return StreamHelper.isLiveSupported(context);
	}

	//能否开直播，返回值：true-是，false-否
	public static boolean canBroadcast(Context context) {
		return isLoggedIn(context) && StreamHelper.isProjectionSupported(context);
	}

	public interface BroadcastListener {
		void onSuccess();

		void onFailure(int code, String progressMsg, String msg);
	}
}
