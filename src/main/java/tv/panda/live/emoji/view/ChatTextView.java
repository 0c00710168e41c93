package tv.panda.live.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A chat line that can hold animated emoticons: once refreshEmotion is set it redraws itself
 * every frame interval while it is on screen, so that the gif spans move.
 */
public class ChatTextView extends TextView {

    private static final long FRAME_INTERVAL_MS = 100L;

    private boolean refreshEmotion;

    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (refreshEmotion && isAttachedToWindow()) {
                postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    public ChatTextView(Context context) {
        super(context);
    }

    public ChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isRefreshEmotion() {
        return refreshEmotion;
    }

    public void setRefreshEmotion(boolean refreshEmotion) {
        this.refreshEmotion = refreshEmotion;
        removeCallbacks(refresher);
        if (refreshEmotion && isAttachedToWindow()) {
            postDelayed(refresher, FRAME_INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (refreshEmotion) {
            postDelayed(refresher, FRAME_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(refresher);
        super.onDetachedFromWindow();
    }
}
