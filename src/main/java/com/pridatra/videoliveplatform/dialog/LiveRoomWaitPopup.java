/*
 * Shows a full-screen, focusable popup that invites the user to register. It has a three-colour
 * message, a close button and a login button. A logged-out user tapping login starts
 * WebLoginActivity for a result. A logged-in user tapping it closes the popup and opens
 * TaskListActivity. Every dismissal stores the current time under
 * LoginGuidePresenter.KEY_WAIT_POPUP_TIME, so the time of the last close can be read back later.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.TaskListActivity;
import com.pridatra.videoliveplatform.room.presenter.LoginGuidePresenter;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.ClickUtils;
import tv.panda.utils.SharedPreferencesUtils;

public class LiveRoomWaitPopup extends PopupWindow {
    private ImageView closeButton;
    private View contentView;
    private View anchorView;
    private Context context;
    private tv.panda.videoliveplatform.IPandaApp pandaApp;
    /**
     * The request code passed with the WebLoginActivity launch, so the host Activity's result
     * callback receives this value.
     */
    public static int REQUEST_CODE_LOGIN = 11122;

    public LiveRoomWaitPopup(View anchorView, Context context) {
        super(context);
        this.anchorView = anchorView;
        this.context = context;
        pandaApp = (tv.panda.videoliveplatform.IPandaApp) context.getApplicationContext();
    }

    public void show() {
        // Focusable and not outside-touchable, so the popup holds input until it is closed through
        // one of its buttons.
        setFocusable(true);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        initViews();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_liveroom_wait_a_moment_layout, null);
        closeButton = (ImageView) contentView.findViewById(R.id.close_btn);
        TextView textView = (TextView) contentView.findViewById(R.id.text);
        // The message is built as three spans. The middle one, "1000", is coloured differently
        // from the text around it.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String str1 = "手机号注册可免费领取";
        SpannableString span1 = new SpannableString(str1);
        span1.setSpan(new ForegroundColorSpan(Color.parseColor("#2b2b2b")), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(span1);
        String str2 = "1000";
        SpannableString span2 = new SpannableString(str2);
        span2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6000")), 0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(span2);
        String str3 = "竹子哦~";
        SpannableString span3 = new SpannableString(str3);
        span3.setSpan(new ForegroundColorSpan(Color.parseColor("#2b2b2b")), 0, str3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(span3);
        textView.setText(ssb);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.goto_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to log in and the popup stays open. Logged-in users
                // get the popup closed and the task list opened.
                if (!pandaApp.getAccountService().isLogin()) {
                    // ClickUtils.canClick throttles repeated taps so that only one login screen is
                    // launched per burst.
                    if (ClickUtils.canClick()) {
                        Intent webLoginIntent = new Intent(context, WebLoginActivity.class);
                        ((Activity) context).startActivityForResult(webLoginIntent, REQUEST_CODE_LOGIN);
                    }
                } else {
                    dismiss();
                    Intent intent = new Intent(context, TaskListActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Runs on every dismissal path, including the close button and the logged-in branch,
        // before the window is actually dismissed.
        SharedPreferencesUtils sp = new SharedPreferencesUtils();
        sp.putLong(context, LoginGuidePresenter.KEY_WAIT_POPUP_TIME, System.currentTimeMillis());
        super.dismiss();
    }
}
