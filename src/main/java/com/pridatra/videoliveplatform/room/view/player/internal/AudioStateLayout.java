/*
 * Overlay shown during sound-only playback. It inflates its own layout with a background and
 * forwards taps on its open-video icon to a single SwitchAudioListener. Every constructor goes
 * through initViews, so the icon is wired however the view is created.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;

public class AudioStateLayout extends FrameLayout {

    public interface SwitchAudioListener {
        void onSwitchAudio();
    }

    private ImageView openVideoIcon;
    private SwitchAudioListener switchAudioListener;

    public AudioStateLayout(Context context) {
        super(context);
        initViews();
    }

    public AudioStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AudioStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument super constructor only exists from API 21, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AudioStateLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflating with this as the root makes the layout's children part of the frame, so
     * findViewById finds the icon straight afterwards.
     */
    private void initViews() {
        inflate(getContext(), R.layout.room_layout_audio_state, this);
        setBackgroundResource(R.drawable.sound_only_bg);

        openVideoIcon = (ImageView) findViewById(R.id.iv_open_video);
        openVideoIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been set, or it was set to null, taps are ignored.
                if (switchAudioListener != null) {
                    switchAudioListener.onSwitchAudio();
                }
            }
        });
    }

    public void setSwitchAudioListener(SwitchAudioListener listener) {
        switchAudioListener = listener;
    }
}
