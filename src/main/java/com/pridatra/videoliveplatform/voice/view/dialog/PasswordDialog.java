/*
 * Asks for a four-digit room password in an InputBoxView and records whether the user confirmed
 * it. The caller checks isConfirmed after the dialog closes and reads getPassword. Closing with
 * the close button leaves state unconfirmed. Typing recolors the submit button to show whether the
 * text is valid, and the soft keyboard is raised as soon as the input box is attached.
 */
package com.pridatra.videoliveplatform.voice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.blankj.utilcode.util.KeyboardUtils;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.voice.view.InputBoxView;

public class PasswordDialog extends Dialog implements View.OnClickListener, InputBoxView.TextChangeListener {

    /**
     * Value stored in state on a valid submit; state starts at 0, which means not confirmed.
     */
    public static int CONFIRMED = 1;

    private View submitButton;
    private InputBoxView inputBox;

    public int state;

    public PasswordDialog(@NonNull Context context) {
        super(context, R.style.translparent_percent_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_voice_encrypt);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        inputBox = (InputBoxView) findViewById(R.id.input_box);
        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
        inputBox.setOnTextChangeListener(this);
        // Posted so the keyboard request runs after the view is attached to the window rather than
        // during construction.
        inputBox.post(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(inputBox);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.tv_submit:
                String password = inputBox.getText().toString();
                // An invalid password does nothing: the dialog stays open and state is unchanged.
                if (isValidPassword(password)) {
                	state = CONFIRMED;
                    dismiss();
                }
                break;
        }
    }
    
    public boolean isConfirmed() {
    	return state == CONFIRMED;
    }
    
    public String getPassword() {
    	return inputBox.getText().toString();
    }

    // A valid password is exactly four digits
    public static boolean isValidPassword(String password) {
        // For example "0427" passes, while "427", "42a7" and "" fail.
        if (!TextUtils.isEmpty(password) && password.length() == 4 && TextUtils.isDigitsOnly(password)) {
            try {
                // Any exception from the parse counts as invalid.
                Integer.parseInt(password);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onTextChanged2(CharSequence s, int phase) {
        // Runs on each edit, giving the primary-color background only when the current text would
        // pass submit's check.
        if (isValidPassword(s.toString())) {
            submitButton.setBackgroundResource(R.drawable.bg_corner_color_primary_50);
        } else {
            submitButton.setBackgroundResource(R.drawable.bg_corner_bbbbbb_50);
        }
    }

    @Override
    public void onInputComplete(String password) {
    }
}
