/*
 * FrameLayout that plays a video through a MediaPlayerController with three overlays: a countdown
 * at top-start, a close button at top-end and a mute toggle at bottom-end. All overlays start GONE
 * and the close button starts disabled, so callers must reveal them. A tap anywhere toggles play
 * and pause and reports to PlayerListener, then to an optional click listener. On completion all
 * children are removed and onCompletion2 fires; an error or the close button only stops the
 * player.
 */
package cn.com.zalrivik.norvarex.mediaclip;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norvarex.common.utils.DisplayUtil;
import cn.com.norvarex.common.utils.ResourceUtil;

import java.util.List;

public class MediaClipView extends FrameLayout {

    /**
     * Created in initPlayer during construction; the click, close, release and source methods all
     * dereference it.
     */
    private MediaPlayerController player;
    private Context context;
    private PlayerListener listener;
    private OnClickListener clickListener;
    private TextView countdownText;
    private TextView closeView;
    private ImageView voiceToggle;
    /**
     * Doubles as the mute state: the "on" key means sound is playing.
     */
    private String voiceIconKey = "norvarex_live_wedge_voice_on";

    public void setMediaPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public MediaClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Only this one-argument constructor raises the surface; views inflated from XML keep the
     * default layering.
     */
    public MediaClipView(Context context) {
        super(context);
        this.context = context;
        initView();
        // Must follow initView, because it needs the player that initView creates.
        setSurfaceOnTop();
    }

    public void setVideoClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    private void initView() {
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice follows the player's current state, and the listener hears about it
                // after the player call.
                if (player.isPlaying()) {
                    player.pause();
                    if (listener != null) {
                        listener.onPause();
                    }
                } else {
                    player.start();
                    if (listener != null) {
                        listener.onPlay();
                    }
                }
                // The extra listener runs after the toggle on every tap, so it sees the new play
                // state.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        initPlayer();
        initCloseView();
        initCountdownText();
        initVoiceToggle();
        // FrameLayout draws later children above earlier ones, so the player goes first and the
        // overlays sit above it in view order.
        addView(player);
        addView(countdownText);
        addView(closeView);
        addView(voiceToggle);
    }

    private void initPlayer() {
        player = new MediaPlayerController(context);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Removing every child leaves the view empty after playback ends, including the
                // overlays.
                removeAllViews();
                if (listener != null) {
                    listener.onCompletion2();
                }
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                close();
                // Returning false tells the player the error was not handled here.
                return false;
            }
        });
        player.init();
    }

    private void initCloseView() {
        closeView = new TextView(context);
        closeView.setTextColor(Color.WHITE);
        closeView.setVisibility(GONE);
        closeView.setPadding(DisplayUtil.dpToPx(context, 3), DisplayUtil.dpToPx(context, 1), DisplayUtil.dpToPx(context, 3), DisplayUtil.dpToPx(context, 1));
        // Black at alpha 0xA0 (160 of 255), a translucent backing for the white text.
        closeView.setBackgroundColor(Color.parseColor("#a0000000"));
        closeView.setTextSize(13);
        closeView.setClickable(true);
        // Disabled at start, so taps do nothing until a caller enables it.
        closeView.setEnabled(false);
        closeView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.TOP;
        closeView.setLayoutParams(params);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * 强制关闭播放器
     */
    public void close() {
        // Stops only: it does not remove views or notify the listener.
        player.stop();
    }

    private void initVoiceToggle() {
        voiceToggle = new ImageView(context);
        voiceToggle.setVisibility(GONE);
        int paddingValue = DisplayUtil.dpToPx(context, 2);
        voiceToggle.setPadding(0, 0, paddingValue, paddingValue);
        voiceToggle.setClickable(true);
        int widthValue = DisplayUtil.dpToPx(context, 15);
        // A 15dp square with 2dp padding on the right and bottom edges.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthValue, widthValue);
        params.gravity = Gravity.END | Gravity.BOTTOM;
        voiceToggle.setLayoutParams(params);
        voiceToggle.setImageResource(ResourceUtil.getDrawableId(context, voiceIconKey));
        voiceToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap mutes and shows the "off" icon, the next unmutes, and the key and
                // icon flip on every tap.
                if (voiceIconKey.equals("norvarex_live_wedge_voice_on")) {
                    voiceIconKey = "norvarex_live_wedge_voice_off";
                    player.mute();
                } else {
                    voiceIconKey = "norvarex_live_wedge_voice_on";
                    player.unmute();
                }
                voiceToggle.setImageResource(ResourceUtil.getDrawableId(context, voiceIconKey));
            }
        });
    }

    private void initCountdownText() {
        countdownText = new TextView(context);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setVisibility(GONE);
        int paddingValue1 = DisplayUtil.dpToPx(context, 5);
        int paddingValue2 = DisplayUtil.dpToPx(context, 2);
        countdownText.setPadding(paddingValue1, paddingValue2, paddingValue1, paddingValue2);
        countdownText.setBackgroundColor(Color.parseColor("#a0000000"));
        countdownText.setTextSize(11);
        countdownText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.TOP;
        countdownText.setLayoutParams(params);
    }

    public void setText(int leftTime) {
        // setText(5) shows "广告5秒"; the number is not checked, so zero or negative values appear as
        // given.
        countdownText.setText("广告" + leftTime + "秒");
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void release() {
        // The listener gets onPause before the player is released, so callers can save state while
        // it still exists.
        if (listener != null) {
            listener.onPause();
        }
        player.release();
    }

    public void setTotalDuration(int duration) {
        player.setTotalDuration(duration);
    }

    public void setVideoSource(List<String> list) {
        player.setVideoSource(list);
    }

    public void setVideoSource(String source) {
        player.setVideoSource(source);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        player.clearAnimation();
    }

    /**
     * Places the player's surface above its window with a transparent pixel format.
     */
    public void setSurfaceOnTop() {
        player.setZOrderOnTop(true);
        player.setZOrderMediaOverlay(true);
        player.getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * onPlay and onPause come from taps, onPause also from release, and onCompletion2 after
     * playback completes.
     */
    public interface PlayerListener {
        void onPlay();

        void onPause();

        void onCompletion2();
    }
}
