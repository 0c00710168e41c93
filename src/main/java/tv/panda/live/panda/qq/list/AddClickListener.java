/*
 * Click listener for the toolbar add icon that asks the activity's presenter to open the add-group
 * screen. It reads presenter at click time.
 */
package tv.panda.live.panda.qq.list;

import android.view.View;

final class AddClickListener implements View.OnClickListener {
	
	private final QQGroupActivity activity;
	
	private AddClickListener(QQGroupActivity activity) {
		this.activity = activity;
	}
	
	public static View.OnClickListener create(QQGroupActivity activity) {
		return new AddClickListener(activity);
	}
	
	@Override
	public void onClick(View v) {
		activity.presenter.openAddGroup();
	}
}
