/*
 * Shows a web captcha page in a dialog and records how it ended. result stays -1 while the dialog
 * is open and becomes 1 when it is closed by back or the close button. It becomes 2 when a
 * MessageEvent with the verify_code_result message arrives, and that event's context is kept as
 * the token. Callers read getResult and getToken after the dialog closes.
 */
package com.pridatra.videoliveplatform.view.verify;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.view.layout.WebViewLayout;

import tv.panda.utils.EventBusHelper;
import tv.panda.videoliveplatform.event.MessageEvent;

public class VerifyWebDialog extends Dialog {
    private WebViewLayout webView;
    private int result = -1;//1取消，2成功
    private String token = "";

    public VerifyWebDialog(@NonNull Context context) {
        super(context, R.style.translparent_percent_dialog);
        initView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on the event bus only while attached, matching the unregister in
        // onDetachedFromWindow.
        EventBusHelper.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBusHelper.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        result = 1;
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_verify_web);
        // Outside taps do not close it, so it ends only through back, the close button or a result
        // event.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = 1;
                dismiss();
            }
        });
        webView = (WebViewLayout) findViewById(R.id.verify_webview);
        webView.loadUrl("https://verify.example/h5/captcha");
    }

    /**
     * Any other message is ignored; on a match the result and token are set before dismiss.
     */
    public void onEventMainThread(MessageEvent event) {
        String msg = event.message;
        if ("verify_code_result".equals(msg)) {
            result = 2;
            token = event.context;
            dismiss();
        }
    }

    public int getResult() {
        return result;
    }

    public String getToken() {
        return token;
    }
}
