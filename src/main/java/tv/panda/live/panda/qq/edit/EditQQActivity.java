/*
 * Screen for editing one QQ group field, where the GROUP_TYPE extra decides the length limit,
 * keyboard type and validation rule. onCreate inflates the views and builds the presenter, which
 * hands itself back through setPresenter. It then has the presenter set the title and input type,
 * load the GROUP_TEXT extra and raise the keyboard, and the presenter answers through the View2
 * methods here. A TextWatcher cuts over-long input for types 1 and 2. Save sends the text to the
 * presenter, and a valid value leads to finishWithResult, onSaveSuccess and a delayed finish.
 */
package tv.panda.live.panda.qq.edit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import tv.panda.live.panda.R;
import tv.panda.live.panda.qq.util.QQGroupUtils;
import tv.panda.live.util.ActivityUtils;
import tv.panda.live.view.BaseActivity;

public class EditQQActivity extends BaseActivity implements View.OnClickListener,
		EditQQContract.View2{
	
	// 群类型 1:群名称，2：群号，3：加群
	private int groupType = 0;
	
	/**
	 * Set only through setPresenter during the EditQQPresenter constructor, and stays null if that
	 * constructor throws.
	 */
	EditQQContract.Presenter presenter;
	
	EditText editText;
	Button saveButton;

	/**
	 * lastText, the selection bounds and editable are captured by the TextWatcher and read by
	 * truncateText when TruncateRunnable runs.
	 */
	private CharSequence lastText;
	private int selectionStart;
	private int selectionEnd;
	private Editable editable;
	
	/**
	 * Owns the delayed keyboard and finish runnables; onDestroy clears all of them so none runs on
	 * a destroyed activity.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void setPresenter(EditQQContract.Presenter presenter) {
		bindPresenter(presenter);
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pl_libpanda_edit_qq_group_activity);
		initViews();
		// The presenter must exist before initGroupType and loadGroupText, which call it directly.
		try {
			new EditQQPresenter(this, this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// groupType is read before the text is loaded, so the TextWatcher fired by setGroupText
		// already applies the right limit.
		initGroupType();
		loadGroupText();
	}
	
	private void initViews() {
		editText = (EditText) findViewById(R.id.ed_qq_group_text);
		saveButton = (Button) findViewById(R.id.btn_qq_group_ed_save);
		editText.addTextChangedListener(textWatcher);
		saveButton.setOnClickListener(this);
	}

	// 获取内容
	private void loadGroupText() {
		Intent intent = getIntent();
		if (intent != null) {
			String text = intent.getStringExtra("GROUP_TEXT");
			// A missing or empty extra becomes "", so setGroupText always receives non-null text.
			presenter.onTextLoaded(TextUtils.isEmpty(text) ? "" : text);
			presenter.onKeyboardRequested();
		}
	}
	
	@Override
	public void setGroupText(String text) {
		if (editText != null && text != null) {
			editText.setText(text);
			// Places the cursor after the loaded text.
			editText.setSelection(text.length());
		}
	}
	
	@Override
	public void showKeyboard() {
		// Runs 200 ms later on the activity handler and is cancelled if the activity is destroyed
		// first.
		handler.postDelayed(ShowKeyboardRunnable.create(this), 200);
	}

	private void initGroupType() {
		Intent intent = getIntent();
		if (intent != null) {
			// Defaults to 0 when absent, a value that matches no case in the limit, input type or
			// validation switches, so nothing is capped and Save does nothing.
			groupType = intent.getIntExtra("GROUP_TYPE", 0);
		}
		presenter.setTitle(QQGroupUtils.getGroupLabel(this, groupType));
		presenter.onInputReady();
	}
	
	@Override
	public void onClick(View v) {
		if (v != null && presenter != null) {
			if (v == saveButton) {
				presenter.validateAndSave(groupType, getInputText());
			}
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			lastText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s != null) {
				selectionStart = editText.getSelectionStart();
				selectionEnd = editText.getSelectionEnd();
				editable = s;
				// Types other than 1 and 2, such as 3, have no length limit.
				switch (groupType) {
					case 1:
						truncateLater(16);
						break;
					case 2:
						truncateLater(10);
						break;
				}
			}
		}
	};
	
	private void truncateLater(int limit) {
		// The watcher runs on the UI thread, so runOnUiThread executes the TruncateRunnable
		// immediately rather than queuing it.
		runOnUiThread(TruncateRunnable.create(this, limit));
	}
	
	void truncateText(int limit) {
		if (editable != null && lastText != null) {
			// Length is counted without CR, LF and spaces. With limit 10, "12345 678901" counts 11
			// and is cut, while "12345 67890" counts 10 and is kept.
			String text = lastText.toString().replaceAll("\r", "").replaceAll("\n", "").replace(" ", "").trim();
			if (text.length() > limit) {
				switch (groupType) {
					case 1:
						Toast.makeText(this, R.string.pl_libpanda_qq_input_tip_text, Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(this, R.string.pl_libpanda_qq_format_text_tip, Toast.LENGTH_SHORT).show();
						break;
				}
				try {
					// Deletes from one character before the cursor through the selection end, so
					// typing the 17th name character with the cursor at 17 removes index 16 to 17.
					// Setting the text again fires the watcher once more, and that pass stops once
					// the stripped length is within the limit. The catch absorbs an out-of-range
					// delete, such as a cursor at 0 giving -1.
					editable.delete(selectionStart - 1, selectionEnd);
					editText.setText(editable);
					editText.setSelection(editText.getText().length());
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}
	
	private String getInputText() {
		return editText == null ? "" : editText.getText().toString();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The entered text is returned under the GROUP_TYPE key with result code 16.
	 */
	private void buildResult() {
		Intent intent = new Intent();
		intent.putExtra("GROUP_TYPE", getInputText());
		setResult(16, intent);
	}
	
	public void bindPresenter(EditQQContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void closeWithDelay() {
		// The keyboard is hidden first, and finish runs 100 ms later through the handler.
		ActivityUtils.hideSoftInput(this);
		handler.postDelayed(FinishRunnable.create(this),100);
	}

	@Override
	public void showTitle(String title) {
		TextView tvTitle = getToolbarTitle();
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}
	
	@Override
	public void onSaveDone() {
	}
	
	@Override
	public void finishWithResult() {
		// The result has to be set before onSaveSuccess leads to finish, or the caller receives no
		// data.
		buildResult();
		presenter.onSaveSuccess();
	}
	
	@Override
	public void refreshInputType() {
		applyInputType();
	}
	
	@Override
	public void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	@UiThread
	private void applyInputType() {
		// Only type 2 gets a numeric keyboard. Types 1 and 3 take plain text without suggestions,
		// and other values keep the layout's input type.
		switch (groupType) {
			case 1:
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				break;
			case 2:
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				break;
			case 3:
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
