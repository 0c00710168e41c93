/*
 * Dialog asking for an invite code: onCreate drops the title, sets the layout, blocks
 * outside-touch cancel and wires the close and submit buttons and the text field. A caller shows
 * it, then after dismissal reads getClickResult and getInputCode for the typed text.
 * getClickResult gives 1 for close, 2 for submit, and -1 when the dialog is cancelled any other
 * way, e.g. by back.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.pridatra.videoliveplatform.R;

import tv.panda.videoliveplatform.AppServices;

public class InviteCodeInputDialog extends Dialog implements View.OnClickListener{
    private Activity activity;
    private AppServices app;
    private EditText inputView;
    /**
     * -1 stays when the dialog closes by any route other than the two buttons, since onBackPressed
     * is not overridden here.
     */
    private int clickResult = -1;

    public InviteCodeInputDialog(Activity activity) {
        super(activity, R.style.translparent_percent_dialog);
        this.activity = activity;
        app = (AppServices) activity.getApplication();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = this.getLayoutResId();
        this.setContentView(layoutId);
        this.setCanceledOnTouchOutside(false);
        this.initViews();
    }

    private void initViews() {
        this.findViewById(R.id.tv_close).setOnClickListener(this);
        this.findViewById(R.id.tv_submit).setOnClickListener(this);
        this.inputView = this.findViewById(R.id.editText);
        // Bold and selected while the field has text
        this.inputView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    InviteCodeInputDialog.this.inputView.setTypeface(Typeface.DEFAULT_BOLD);
                    InviteCodeInputDialog.this.inputView.setSelected(true);
                } else {
                    InviteCodeInputDialog.this.inputView.setSelected(false);
                    InviteCodeInputDialog.this.inputView.setTypeface(Typeface.DEFAULT);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    public int getLayoutResId() {
        return R.layout.layout_cai_invite_code_input_dialog;
    }

    public int getClickResult() {
        return this.clickResult;
    }

    public String getInputCode() {
        // Returns the text exactly as typed, possibly empty and untrimmed; inputView exists only
        // after onCreate, so call this after the dialog has been shown.
        return this.inputView.getText().toString();
    }

    public void onClick(View v) {
        int id = v.getId();
        // Both buttons just record a result and dismiss; the dialog does nothing with the code
        // itself, leaving submission to whoever reads the result.
        switch (id) {
            case R.id.tv_close:
                this.clickResult = 1;
                this.dismiss();
                break;
            case R.id.tv_submit:
                this.clickResult = 2;
                this.dismiss();
        }

    }
}
