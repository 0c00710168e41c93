/*
 * Shows a full-screen popup telling the user that the room needs a login, with a quit button and a
 * login button. The constructor stores the anchor, context and listener. show() inflates the
 * layout, wires both buttons and displays the popup centred on the anchor.
 */
package com.pridatra.videoliveplatform.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

/**
 * 私密房间登录提示弹窗
 */
public class LoginRequiredPopup extends PopupWindow {

    private Context context;
    private View anchor;

    private TextView quitButton;
    private TextView loginButton;

    private LoginListener listener;

    public LoginRequiredPopup(View root, Context context, LoginListener listener) {
        super(context);
        this.anchor = root;
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(true);

        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_private_room_need_login, null);
        this.quitButton = (TextView) view.findViewById(R.id.quit_btn);
        this.loginButton = (TextView) view.findViewById(R.id.login_btn);

        // Quit closes the popup directly and never reaches the listener.
        this.quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Login only notifies the listener, if one was given, and leaves the popup open.
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLogin();
                }
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);
    }

    public interface LoginListener {
        void onLogin();
    }
}
