/*
 * Cancel listener for the delete dialog. When the dialog is cancelled by back or by a touch
 * outside, the row held in selectedView is painted white again. A plain dismiss does not reach
 * this listener, so onDelete repeats the reset.
 */
package tv.panda.live.panda.qq.list;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	private final QQGroupActivity activity;
	
	private DialogCancelListener(QQGroupActivity activity) {
		this.activity = activity;
	}
	
	public static DialogInterface.OnCancelListener create(QQGroupActivity activity) {
		return new DialogCancelListener(activity);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.selectedView != null) {
			activity.selectedView.setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), android.R.color.white));
		}
	}
}
