/*
 * Asks for a room access password in an InputBoxView and closes itself once the input box reports
 * the input complete. The caller then reads getPassword. The soft keyboard is raised as soon as
 * the box is attached, and the close button hides it before dismissing.
 */
package com.pridatra.videoliveplatform.voice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.voice.view.InputBoxView;

public class VerifyDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener,InputBoxView.TextChangeListener {
    private InputBoxView inputBox;//访问密码输入框

    public VerifyDialog(@NonNull Context context) {
        super(context, R.style.translparent_percent_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_voice_verify);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        inputBox = (InputBoxView) findViewById(R.id.input_box);
        inputBox.setOnTextChangeListener(this);
        inputBox.setOnEditorActionListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
        inputBox.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(inputBox);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close view is registered with this listener, so any click means close; the
        // keyboard is hidden first so it doesn't stay up after the dialog goes.
        KeyboardUtils.hideSoftInput(inputBox);
        dismiss();
    }

    @Override
    public void onTextChanged2(CharSequence s, int phase) {

    }

    @Override
    public void onInputComplete(String text) {
        dismiss();
    }

    // Returns an empty string when the input is not a valid password
    public String getPassword() {
        String password = inputBox.getText().toString();
        // Uses the same four-digit rule as PasswordDialog, so "12a4" comes back as "".
        if (!PasswordDialog.isValidPassword(password)) {
            password = "";
        }
        return password;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Returning false leaves the editor action to the default handling.
        return false;
    }
}
