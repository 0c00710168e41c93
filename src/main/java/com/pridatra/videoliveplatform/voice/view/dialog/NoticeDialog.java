/*
 * Shows the room notice: to the host as an editable field with a confirm button, to other users as
 * read-only scrolling text. The text and host flag come in through the constructor and are applied
 * once onCreate has looked up the views. showNotice can switch the mode again later. Confirming
 * hands the edited text to a NoticeConfirmListener and closes the dialog, unless the text is
 * empty.
 */
package com.pridatra.videoliveplatform.voice.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import tv.panda.utils.ToastUtil;

public class NoticeDialog extends Dialog implements View.OnClickListener {
    private String audit;
    private boolean isHost;
    private TextView titleText;
    private FrameLayout hostLayout;
    private EditText auditEdit;
    private ScrollView contentScroll;
    private TextView contentText;
    private NoticeConfirmListener listener;

    public NoticeDialog( @NonNull Activity activity, String audit, boolean isHost) {
        super(activity, R.style.translparent_percent_dialog);
        this.audit = audit;
        this.isHost = isHost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since a window feature can't be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_voice_notice_view);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_voice_notice_close).setOnClickListener(this);
        findViewById(R.id.fl_voice_notice_confirm).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_voice_notice_title);
        hostLayout = (FrameLayout) findViewById(R.id.fl_voice_notice_host);
        auditEdit = (EditText) findViewById(R.id.edt_voice_notice_audit);
        contentScroll = (ScrollView) findViewById(R.id.sv_voice_notice_content);
        contentText = (TextView) findViewById(R.id.tv_voice_notice_content);
        // The views only exist from here on, so the constructor's text is applied now rather than
        // in the constructor.
        showNotice(audit, isHost);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_voice_notice_close) {
            dismiss();
        } else if (id == R.id.fl_voice_notice_confirm) {
            String notice = auditEdit.getText().toString();
            // Only a zero-length string is refused; text of spaces alone passes and reaches the
            // listener, while an empty one keeps the dialog open after the toast.
            if (notice.isEmpty()) {
                ToastUtil.show(getContext(),"房间公告不能为空");
            } else {
                if (listener != null) {
                    listener.onConfirm(auditEdit.getText().toString());
                }
                // Dismisses even when no listener is set, discarding the edit.
                dismiss();
            }
        }
    }

    // The host gets an editable notice, other users a read-only one
    public void showNotice(String audit, boolean isHost) {
        // Uses the views found in initViews, so it can only be called after onCreate has run.
        if (isHost) {
            titleText.setText("编辑公告");
            hostLayout.setVisibility(View.VISIBLE);
            // Only the host path fills the edit field; the read-only path leaves whatever text it
            // already had.
            auditEdit.setText(audit);
            contentScroll.setVisibility(View.GONE);
        } else {
            titleText.setText("直播公告");
            hostLayout.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);
            contentText.setText(audit);
        }
    }

    public void setListener(NoticeConfirmListener listener) {
        this.listener = listener;
    }

    public interface NoticeConfirmListener {
        void onConfirm(String audit);
    }
}
