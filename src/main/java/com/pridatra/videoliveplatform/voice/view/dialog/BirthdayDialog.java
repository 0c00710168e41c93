/*
 * Lets the user pick a birth date no later than today and keeps it as a yyyy-MM-dd string in the
 * public birthday field. The submit button only runs the caller's Runnable, which can read
 * birthday. The back key and outside touches are ignored and submit does not dismiss, so closing
 * is left to the caller. showLoading and hideLoading toggle an overlay from the layout while the
 * caller works.
 */
package com.pridatra.videoliveplatform.voice.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.pridatra.videoliveplatform.R;

import java.util.Date;

public class BirthdayDialog extends Dialog {
    private DatePicker birthPicker;
    /**
     * Matches the picker's initial date set in initViews, so submitting without touching the
     * picker gives this value.
     */
    public String birthday = "1995-01-01";
    private Runnable callback;
    private View loadingView;
    public BirthdayDialog(Activity activity, Runnable callback) {
        super(activity,R.style.translparent_percent_dialog);
        this.callback = callback;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_voice_chat_birthday_select_dialog);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        birthPicker = (DatePicker)findViewById(R.id.date_picker);
        // Month is zero-based here, so 0 is January; onDateChanged adds one before formatting.
        birthPicker.init(1995, 0, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                birthday = formatDate(year,monthOfYear + 1,dayOfMonth);
            }
        });
        // Caps the picker at the current moment so a future birthday can't be chosen.
        birthPicker.setMaxDate(new Date().getTime());
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callback != null) {
                    callback.run();
                }
            }
        });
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
     * Does nothing if showLoading was never called, since the overlay is only looked up there.
     */
    public void hideLoading(){
        if(loadingView != null && loadingView.getVisibility() == View.VISIBLE){
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The empty override swallows the back key, so the dialog can't be closed that way.
     */
    @Override
    public void onBackPressed() {
    }

    // Formats as yyyy-MM-dd
    private String formatDate(int year,int month,int day){
        // Month and day get a leading zero below 10, so (2001, 3, 7) gives "2001-03-07"; the year
        // is appended unpadded.
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("-");
        if(month < 10){
            builder.append("0");
        }
        builder.append(month).append("-");
        if(day < 10){
            builder.append("0");
        }
        builder.append(day);
        return builder.toString();
    }
}
