package tv.panda.highenergy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One slot of the gift bar: shows one message at a time with its holder's view, plays the
 * strategy's entry, keeps the message for STAY_MS, plays the exit, then asks the controller for
 * the next message.
 */
public class HighEnergyFrameLayout extends FrameLayout {
    static final long STAY_MS = 3000;

    private GiftViewHolder viewHolder;
    private GiftAnimationStrategy strategy;
    private boolean combo;
    private HighEnergyController controller;
    private GiftMessage current;
    private AnimatorSet running;
    private boolean exiting;

    private final Runnable exitTask = new Runnable() {
        @Override
        public void run() {
            playExit();
        }
    };

    public HighEnergyFrameLayout(Context context) {
        super(context);
    }

    public HighEnergyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighEnergyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setup(HighEnergyController controller, GiftViewHolder viewHolder, GiftAnimationStrategy strategy, boolean combo) {
        this.controller = controller;
        this.viewHolder = viewHolder;
        this.strategy = strategy;
        this.combo = combo;
        removeAllViews();
        addView(viewHolder.createView(getContext()));
        setVisibility(View.INVISIBLE);
    }

    boolean isIdle() {
        return current == null;
    }

    /**
     * A combo slot takes the next gift of the same sender while it still shows one: the view is
     * bound again and the stay starts over.
     */
    boolean takesCombo(GiftMessage message) {
        return combo && current != null && TextUtils.equals(current.getSenderId(), message.getSenderId())
                && TextUtils.equals(current.getGiftId(), message.getGiftId());
    }

    void show(GiftMessage message) {
        boolean showing = current != null;
        if (showing && exiting) {
            running.removeAllListeners();
            running.cancel();
            running = null;
            exiting = false;
            showing = false;
        }
        current = message;
        viewHolder.bindView(getContext(), message);
        if (showing) {
            removeCallbacks(exitTask);
            postDelayed(exitTask, STAY_MS);
            return;
        }
        setAlpha(1f);
        setTranslationY(0f);
        running = strategy.playEnter(this, viewHolder);
    }

    public void onEnterAnimationStart() {
        setVisibility(View.VISIBLE);
    }

    public void afterEnterAnimationStart() {
        removeCallbacks(exitTask);
        postDelayed(exitTask, STAY_MS);
    }

    private void playExit() {
        exiting = true;
        running = strategy.playExit(this, viewHolder);
        running.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.INVISIBLE);
                exiting = false;
                current = null;
                running = null;
                if (controller != null) {
                    controller.onSlotFree();
                }
            }
        });
    }

    void release() {
        removeCallbacks(exitTask);
        if (running != null) {
            running.removeAllListeners();
            running.cancel();
            running = null;
        }
        exiting = false;
        current = null;
        controller = null;
        setVisibility(View.INVISIBLE);
    }
}
