/*
 * Shows a seek bar with two text labels that track it. The bar's change callbacks write the
 * current progress value into one label and the drag state into the other. All three constructors
 * build the view through initViews.
 */
package com.pridatra.videoliveplatform.shortvideo.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

public class PlayerProgressBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private SeekBar seekBar;
    private TextView dataText;
    private TextView stateText;

    private Context context;

    public PlayerProgressBar(Context context) {
        super(context);
        initViews(context);
    }

    public PlayerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PlayerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * All three constructors call this. The layout is inflated into this LinearLayout, so the
     * findViewById calls below search its children. The listener is attached before the text views
     * are looked up; no callback can run before this method returns.
     */
    private void initViews(Context context) {
        this.context = context;

        View.inflate(context, R.layout.short_video_player_progress, this);

        seekBar = (SeekBar) findViewById(R.id.seekbar2);
        seekBar.setOnSeekBarChangeListener(this);
        dataText = (TextView) findViewById(R.id.tvdata);
        stateText = (TextView) findViewById(R.id.tvstate);
    }

    /**
     * fromUser is not checked, so progress set from code also rewrites both labels.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        stateText.setText("开始拖动");
        dataText.setText("当前进度数值是：" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        stateText.setText("开始拖动");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        stateText.setText("停止拖动");
    }
}
