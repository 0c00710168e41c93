/*
 * Swipe-to-refresh handler that hides the empty image and the error layout. It then schedules
 * RefreshLoadRunnable 1500 ms later on the shared static handler, tagged with the activity so
 * onDestroy can drop it.
 */
package tv.panda.live.panda.qq.list;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	
	private final QQGroupActivity activity;
	
	private RefreshListener(QQGroupActivity activity) {
		this.activity = activity;
	}
	
	public static SwipeRefreshLayout.OnRefreshListener create(QQGroupActivity activity) {
		return new RefreshListener(activity);
	}
	
	@Override
	public void onRefresh() {
		activity.showAddButton();
		activity.hideLoading();
		QQGroupActivity.handler.postAtTime(RefreshLoadRunnable.create(activity), activity, SystemClock.uptimeMillis() + 1500);
	}
}
