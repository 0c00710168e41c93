/*
 * Runnable that loadGroups2 posts 1500 ms after showing the spinner; it asks the presenter to load
 * the group list.
 */
package tv.panda.live.panda.qq.list;

final class ListLoadRunnable implements Runnable {
	
	private final QQGroupActivity activity;
	
	private ListLoadRunnable(QQGroupActivity activity) {
		this.activity = activity;
	}
	
	public static Runnable create(QQGroupActivity activity) {
		return new ListLoadRunnable(activity);
	}
	
	@Override
	public void run() {
		activity.presenter.loadGroups();
	}
}
