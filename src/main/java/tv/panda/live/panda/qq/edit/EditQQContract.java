/*
 * Pairs the edit screen with its presenter. View2 lists the UI actions the presenter may request,
 * each marked for the UI thread, and Presenter lists the events the screen reports.
 */
package tv.panda.live.panda.qq.edit;

import android.support.annotation.UiThread;

import tv.panda.live.util.BasePresenter;
import tv.panda.live.util.BaseView;

public interface EditQQContract {
	
	interface View2 extends BaseView<Presenter> {
		
		@UiThread
		void setGroupText(String text);
		
		@UiThread
		void showTitle(String title);
		
		@UiThread
		void showToast(String msg);
		
		@UiThread
		void showKeyboard();
		
		@UiThread
		void closeWithDelay();
		
		@UiThread
		void onSaveDone();
		
		@UiThread
		void finishWithResult();
		
		@UiThread
		void refreshInputType();
		
	}
	
	interface Presenter extends BasePresenter {
		
		/**
		 * groupType selects which validation rule is applied to text.
		 */
		void validateAndSave(int groupType, String text);
		
		void setTitle(String qqGroupLabel);
		
		void onSaveSuccess();
		
		void onInputReady();
		
		void onTextLoaded(String s);
		
		void onKeyboardRequested();
	}
}
