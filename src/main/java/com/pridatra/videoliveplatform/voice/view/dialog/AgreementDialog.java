/*
 * Shows an agreement page in a WebView with an agree radio and an open button, and tells an
 * AgreementListener when the user opens. Construction builds the views and starts a five-second
 * countdown straight away. The open button only gets its click listener once the countdown has
 * ended and the agreement is checked, either when the timer finishes or on a later radio click.
 * The checked flag lives in an AgreementState object, apart from the radio's own state.
 */
package com.pridatra.videoliveplatform.voice.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;

import com.pridatra.videoliveplatform.R;

public class AgreementDialog extends Dialog implements View.OnClickListener {
    private boolean countingDown = false;
    /**
     * Source of truth for agreement; the radio handler flips it on each click, and onFinish reads
     * it to decide whether to enable the open button.
     */
    private AgreementState agreement;
    private RadioButton agreeRadio;
    private WebView webView;
    private Button openButton;
    private AgreementListener listener;

    public AgreementDialog(@NonNull Context context) {
        super(context,R.style.translparent_percent_dialog);
        setContentView(R.layout.layout_voice_agreement_dialog);
        initViews(context);
    }

    private void initViews(Context context) {
        findViewById(R.id.iv_voice_agreement_close).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.tv_voice_agreement_content);
        agreeRadio = (RadioButton) findViewById(R.id.rb_voice_agreement_radio);
        agreeRadio.setOnClickListener(this);
        openButton = (Button) findViewById(R.id.btn_voice_agreement_open);
        agreement = new AgreementState();
        // Started from the constructor, so the five seconds run from construction rather than from
        // show().
        startCountdown();
    }

    // The open button stays disabled for five seconds so the agreement gets read
    private void startCountdown() {
        new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding a second before the integer division rounds the label up, so a tick with
                // 3995 ms left shows 4 rather than 3.
                openButton.setText(String.format("开启聊天室(%s)", (millisUntilFinished + 1000) / 1000));
                countingDown = true;
            }

            @Override
            public void onFinish() {
                countingDown = false;
                openButton.setText("开启聊天室");
                updateOpenButton();
            }
        }.start();
    }

    /**
     * Only enables; it never removes the listener, so an unchecked state leaves the button as it
     * was.
     */
    private void updateOpenButton(){
        if(agreement.isChecked()){
            openButton.setOnClickListener(this);
            openButton.setBackgroundResource(R.drawable.bg_voice_agreement_btn_press);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_voice_agreement_close) {
            dismiss();
        } else if (vId == R.id.btn_voice_agreement_open) {
            // With no listener set, the click does nothing and the dialog stays open.
            if(listener != null){
                listener.onOpen();
                dismiss();
            }
        } else if (vId == R.id.rb_voice_agreement_radio) {
            boolean isCheck = agreement.isChecked();
            if (isCheck) {
                if (v == agreeRadio){
                    agreeRadio.setChecked(false);
                }
                openButton.setOnClickListener(null);
                openButton.setBackgroundResource(R.drawable.bg_voice_agreement_btn_normal);
            }else if(!countingDown){
                if (v == agreeRadio){
                    agreeRadio.setChecked(true);
                }
                openButton.setOnClickListener(this);
                openButton.setBackgroundResource(R.drawable.bg_voice_agreement_btn_press);
            }
            agreement.setChecked(!isCheck);
        }
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    public void loadContent(String contentHtml){
        // With a null base URL, relative links in the HTML have no base to resolve against.
        webView.loadDataWithBaseURL(null, contentHtml, "text/html", "UTF-8",null);
    }

    public class AgreementState {
        private boolean checked;

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }


    public interface AgreementListener {
        void onOpen();
    }
}
