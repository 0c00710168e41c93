/*
 * Shows a full-screen popup where the user types a room password and reports either the entry or a
 * cancel through PasswordListener. The constructor only stores the anchor view, context and
 * listener. show() inflates and wires the content each time it is called. showError() writes to
 * the error label that show() looks up, so show() must run first. No shown path calls dismiss(),
 * so the listener's handlers decide when the popup closes.
 */
package com.pridatra.videoliveplatform.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

public class PasswordDialog extends PopupWindow {

    private View parentView;
    private Context context;
    private ImageButton closeBtn;
    private ImageButton okBtn;
    private EditText passwordInput;
    private TextView errorView;

    private PasswordListener listener;

    /**
     * Callback supplied by the caller: onConfirm receives the typed text only when it is
     * non-empty, and onCancel fires from the close button.
     */
    public interface PasswordListener {
        void onConfirm(String password);

        void onCancel();
    }

    public PasswordDialog(View parent, Context context, PasswordListener listener) {
        super(context);
        parentView = parent;
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        setFocusable(true);
        // PopupWindow needs a background before setOutsideTouchable can dismiss on outside taps,
        // so an empty drawable is set here.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // Keeps the keyboard hidden when the popup opens and resizes the window once it appears,
        // while INPUT_METHOD_NEEDED still lets the EditText raise it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_private_room_password, null);
        closeBtn = (ImageButton) view.findViewById(R.id.close_btn);
        okBtn = (ImageButton) view.findViewById(R.id.ok_btn);
        passwordInput = (EditText) view.findViewById(R.id.edit_pwd);
        errorView = (TextView) view.findViewById(R.id.error_msg);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = String.valueOf(passwordInput.getText());
                // Empty input shows a fixed prompt in the error label instead of calling the
                // listener.
                if (TextUtils.isEmpty(pwd)) {
                    errorView.setText("请输入密码");
                } else {
                    // Without a listener a tap with text does nothing, and the old error text also
                    // stays.
                    if (listener != null) {
                        errorView.setText("");
                        listener.onConfirm(pwd);
                    }
                }
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the error, so a message from showError stays only until the user
                // types again.
                errorView.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setContentView(view);
        // MATCH_PARENT in both directions makes the popup cover the whole window, centred on the
        // window of parentView.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    /**
     * A null or empty message falls back to a fixed wrong-password text. errorView is only
     * assigned in show(), so calling this earlier throws a NullPointerException.
     */
    public void showError(String message) {
        if (TextUtils.isEmpty(message)) {
            message = "输入直播间密码错误";
        }
        errorView.setText(message);
    }
}
