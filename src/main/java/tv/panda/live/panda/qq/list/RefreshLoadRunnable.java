/*
 * Runnable run after a swipe refresh's 1500 ms delay; it asks the presenter to load the group
 * list, the same call ListLoadRunnable makes.
 */
package tv.panda.live.panda.qq.list;

final class RefreshLoadRunnable implements Runnable {
	
	private final QQGroupActivity activity;
	
	private RefreshLoadRunnable(QQGroupActivity activity) {
		this.activity = activity;
	}
	
	public static Runnable create(QQGroupActivity activity) {
		return new RefreshLoadRunnable(activity);
	}
	
	@Override
	public void run() {
		activity.presenter.loadGroups();
	}
}
