/*
 * Runnable that EditQQActivity.closeWithDelay posts with a delay; it finishes the activity when it
 * runs.
 */
package tv.panda.live.panda.qq.edit;

final class FinishRunnable implements Runnable {
	
	private final EditQQActivity activity;
	
	private FinishRunnable(EditQQActivity activity) {
		this.activity = activity;
	}
	
	public static Runnable create(EditQQActivity activity) {
		return new FinishRunnable(activity);
	}
	
	@Override
	public void run() {
		activity.finish();
	}
}
