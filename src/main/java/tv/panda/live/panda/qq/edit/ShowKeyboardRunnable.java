/*
 * Runnable posted by EditQQActivity.showKeyboard that toggles the soft keyboard through the
 * application's InputMethodManager. toggleSoftInput shows the keyboard when hidden and hides it
 * when shown, so each run flips the current state.
 */
package tv.panda.live.panda.qq.edit;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {
	
	private final EditQQActivity activity;
	
	private ShowKeyboardRunnable(EditQQActivity activity) {
		this.activity = activity;
	}
	
	public static Runnable create(EditQQActivity activity) {
		return new ShowKeyboardRunnable(activity);
	}
	
	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) activity.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
