/*
 * Shows a full-screen, focusable popup that asks for an ID card number before a room with an age
 * limit can be watched, and reports the user's choice through IdCardListener. The constructor only
 * stores the anchor, context, age and listener. show() inflates the layout, wires the buttons and
 * the text watcher, and displays the window centred on the anchor. The caller reacts to onQuit or
 * onSubmit and may then call showError to report a failed check in the shared error row.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

/**
 * 私密房间身份证验证弹窗
 */
public class IdCardPopup extends PopupWindow {

    private Context context;
    private View anchor;

    /**
     * Inserted as given into the title sentence, so a value of 18 gives "该房间需18岁以上才可观看".
     */
    private String age;

    private TextView titleText;
    private EditText idEditText;
    private TextView errorText;
    private LinearLayout errorLayout;
    private TextView quitButton;
    private TextView authButton;

    private IdCardListener listener;

    public IdCardPopup(View root, Context context, String age, IdCardListener listener) {
        super(context);
        this.anchor = root;
        this.context = context;
        this.age = age;
        this.listener = listener;
    }

    public void show() {
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);
        // The keyboard starts hidden and the window resizes when it opens, so the input and the
        // buttons stay reachable while typing.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_private_room_idcard, null);
        this.titleText = (TextView) view.findViewById(R.id.title_text);
        this.idEditText = (EditText) view.findViewById(R.id.edit_idcard);
        this.errorText = (TextView) view.findViewById(R.id.error_text);
        this.errorLayout = (LinearLayout) view.findViewById(R.id.input_error_layout);
        this.quitButton = (TextView) view.findViewById(R.id.quit_btn);
        this.authButton = (TextView) view.findViewById(R.id.auth_btn);
        this.titleText.setText("该房间需" + age + "岁以上才可观看");
        // Quitting only notifies the listener, and the popup stays shown unless the caller
        // dismisses it.
        this.quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuit();
                }
            }
        });
        // An empty entry always shows the error row. With a listener set, only a length of exactly
        // 15 or 18 characters is submitted, so 16 characters shows the error and nothing is sent.
        // Without a listener, a non-empty entry does nothing.
        this.authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idcardNo = String.valueOf(idEditText.getText());
                if (TextUtils.isEmpty(idcardNo)) {
                    errorLayout.setVisibility(View.VISIBLE);
                    return;
                }
                if (listener != null) {
                    if ((idcardNo.length() ==15) || (idcardNo.length() ==18)){
                        errorLayout.setVisibility(View.GONE);
                        listener.onSubmit(idcardNo);
                    }else {
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Any edit hides the error row, so an error from a click or from showError lasts only
        // until the user changes the text.
        this.idEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errorLayout.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Uses views assigned in show(), so it must be called after show(). An empty or null message
     * keeps the text the error row already had, but the row is still made visible.
     */
    public void showError(String err_msg) {
        if (!TextUtils.isEmpty(err_msg)) {
            errorText.setText(err_msg);
        }
        errorLayout.setVisibility(View.VISIBLE);
    }

    public interface IdCardListener {
        void onQuit();

        void onSubmit(String code);
    }
}
