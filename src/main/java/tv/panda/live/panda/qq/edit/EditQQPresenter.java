/*
 * Presenter for the edit screen; most methods forward straight to one view method. validateAndSave
 * checks the text with the QQGroupUtils rule for the group type. It then shows an error toast on
 * failure or asks the view to finish with a result on success.
 */
package tv.panda.live.panda.qq.edit;

import android.app.Activity;

import tv.panda.live.panda.qq.util.QQGroupUtils;
import tv.panda.live.view.ViewProxy;

public class EditQQPresenter implements EditQQContract.Presenter {
	
	private static final String TAG = EditQQPresenter.class.getSimpleName();
	
	private EditQQContract.View2 view;
	private Activity activity;
	
	@Override
	public void start() {
	
	}
	
	public EditQQPresenter(EditQQContract.View2 view, Activity activity) throws Exception {
		// The given view is replaced by the object ViewProxy.create returns, and setPresenter is
		// called through it, so every later view call goes through that object.
		this.view = (EditQQContract.View2) ViewProxy.create(view, activity);
		this.view.setPresenter(this);
		this.activity = activity;
	}
	
	@Override
	public void onSaveSuccess() {
		if (view != null) {
			view.closeWithDelay();
			view.onSaveDone();
		}
	}
	
	@Override
	public void validateAndSave(int groupType, String text) {
		// Types 1, 2 and 3 use isValidName, isValidNumber and isLink. Any other type does nothing,
		// and each case is skipped while the activity is finishing.
		switch (groupType) {
			case 1:
				if (activity != null && !activity.isFinishing()) {
					boolean valid = QQGroupUtils.isValidName(text);
					if (!valid) {
						view.showToast(QQGroupUtils.getErrorTip(activity.getApplicationContext(), groupType, text));
					} else {
						view.finishWithResult();
					}
				}
				break;
			case 2:
				if (activity != null && !activity.isFinishing()) {
					boolean valid = QQGroupUtils.isValidNumber(text);
					if (!valid) {
						view.showToast(QQGroupUtils.getErrorTip(activity.getApplicationContext(), groupType, text));
					} else {
						view.finishWithResult();
					}
				}
				break;
			case 3:
				if (activity != null && !activity.isFinishing()) {
					boolean valid = QQGroupUtils.isLink(text);
					if (!valid) {
						view.showToast(QQGroupUtils.getErrorTip(activity.getApplicationContext(), groupType, text));
					} else {
						view.finishWithResult();
					}
				}
				break;
		}
	}
	
	@Override
	public void setTitle(String qqGroupLabel) {
		view.showTitle(qqGroupLabel);
	}
	
	@Override
	public void onInputReady() {
		view.refreshInputType();
	}
	
	@Override
	public void onTextLoaded(String s) {
		view.setGroupText(s);
	}
	
	@Override
	public void onKeyboardRequested() {
		view.showKeyboard();
	}
}
