/*
 * Lets the user choose male or female and keeps the choice as a string code in the public sex
 * field. Tapping an icon updates that field and swaps both icons and both label colors, so only
 * the chosen side looks selected. Submit runs the caller's Runnable, which can read sex. The
 * dialog does not dismiss itself and ignores the back key and outside touches. It offers
 * showLoading and hideLoading for an overlay while the caller works.
 */
package com.pridatra.videoliveplatform.voice.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

public class SexSelectDialog extends Dialog implements View.OnClickListener {
    // "1" = male, "2" = female
    public String sex = "2";
    private Runnable callback;
    private View loadingView;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private TextView maleText;
    private TextView femaleText;
    /**
     * Both colors are read once in initViews and reused for every selection change.
     */
    private int selectedColor;
    private int normalColor;
    public SexSelectDialog(Activity activity, Runnable callback) {
        super(activity,R.style.translparent_percent_dialog);
        this.callback = callback;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_voice_chat_sex_select_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.tv_submit).setOnClickListener(this);
        maleIcon = (ImageView) findViewById(R.id.iv_male);
        maleIcon.setOnClickListener(this);
        femaleIcon = (ImageView) findViewById(R.id.iv_female);
        femaleIcon.setOnClickListener(this);
        maleText = (TextView) findViewById(R.id.tv_male);
        femaleText = (TextView) findViewById(R.id.tv_female);
        selectedColor = getContext().getResources().getColor(R.color.colorPrimary);
        normalColor = getContext().getResources().getColor(R.color.color_999999);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.tv_submit:
                // In the shown code sex only ever holds "1" or "2", so the emptiness check fails
                // only if a caller assigns the public field; the dialog stays open either way.
                if(!TextUtils.isEmpty(sex) && callback != null){
                    callback.run();
                }
                break;

            // Every branch sets both icons and both labels, so the views stay in step with sex
            // whatever was shown before.
            case R.id.iv_male:
                sex = "1";
                maleIcon.setImageResource(R.drawable.voice_chat_avatar_male_select);
                femaleIcon.setImageResource(R.drawable.voice_chat_avatar_female_normal);
                maleText.setTextColor(selectedColor);
                femaleText.setTextColor(normalColor);
                break;
            case R.id.iv_female:
                sex = "2";
                maleIcon.setImageResource(R.drawable.voice_chat_avatar_male_normal);
                femaleIcon.setImageResource(R.drawable.voice_chat_avatar_female_select);
                maleText.setTextColor(normalColor);
                femaleText.setTextColor(selectedColor);
                break;
        }
    }
    public void showLoading(){
        if(loadingView == null){
            loadingView = findViewById(R.id.fl_loading);
        }
        // Consume clicks so the views below the loading overlay can't be touched
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        loadingView.setVisibility(View.VISIBLE);
    }
    /**
     * No-op if showLoading was never called, because the overlay view is only found there.
     */
    public void hideLoading(){
        if(loadingView != null && loadingView.getVisibility() == View.VISIBLE){
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The empty body swallows the back key.
     */
    @Override
    public void onBackPressed() {
    }
}
