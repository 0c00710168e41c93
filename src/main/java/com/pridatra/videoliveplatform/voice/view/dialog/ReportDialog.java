/*
 * Confirms a report. Cancel closes the dialog, while continue calls the ReportContinueListener and
 * leaves the dialog open, so dismissing after continuing is up to whoever set the listener.
 */
package com.pridatra.videoliveplatform.voice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pridatra.videoliveplatform.R;

public class ReportDialog extends Dialog implements View.OnClickListener {
    private ReportContinueListener listener;

    public ReportDialog(Context context) {
        super(context, R.style.translparent_percent_dialog);
        setContentView(R.layout.dialog_voice_report);
        initViews(context);
    }

    private void initViews(Context context) {
        findViewById(R.id.btn_voice_report_cancel).setOnClickListener(this);
        findViewById(R.id.btn_voice_report_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_voice_report_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_voice_report_continue) {
            // Without a listener, continue has no effect.
            if(listener != null){
                listener.onContinue();
            }
        }
    }

    public void setListener(ReportContinueListener listener){
        this.listener = listener;
    }

    public interface ReportContinueListener {
        void onContinue();
    }
}
