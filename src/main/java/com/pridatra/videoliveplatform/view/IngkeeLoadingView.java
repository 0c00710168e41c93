/*
 * Centred vertical container that inflates the loading layout into itself and keeps the animated
 * progress image in step with its own visibility. Every constructor runs initView, so progressView
 * is bound before any later setVisibility call from outside.
 */
package com.pridatra.videoliveplatform.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;

public class IngkeeLoadingView extends LinearLayout{
    private IngkeeProgressImageView progressView;

    public IngkeeLoadingView(Context context) {
        super(context);
        initView();
    }

    public IngkeeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IngkeeLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IngkeeLoadingView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        View.inflate(getContext(), R.layout.ingkee_loading_view_layout, this);
        progressView = (IngkeeProgressImageView) findViewById(R.id.progress_view);
    }


    /**
     * Forwards the same value, so the progress image starts its animation when shown, stops it
     * when invisible and drops its frames when gone.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        progressView.setVisibilityState(visibility);
    }

}
