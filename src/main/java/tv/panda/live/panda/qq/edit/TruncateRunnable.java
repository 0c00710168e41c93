/*
 * Runnable that passes a character limit to EditQQActivity.truncateText; truncateLater creates it
 * with 16 for group type 1 or 10 for type 2.
 */
package tv.panda.live.panda.qq.edit;

final class TruncateRunnable implements Runnable {
	
	private final EditQQActivity activity;
	private final int limit;
	
	private TruncateRunnable(EditQQActivity activity, int limit) {
		this.activity = activity;
		this.limit = limit;
	}
	
	public static Runnable create(EditQQActivity activity, int limit) {
		return new TruncateRunnable(activity, limit);
	}
	
	@Override
	public void run() {
		activity.truncateText(limit);
	}
}
