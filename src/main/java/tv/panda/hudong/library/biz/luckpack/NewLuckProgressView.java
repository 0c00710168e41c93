/*
 * Counts down remaining seconds by running a ScrollerCompat with a linear interpolator. The
 * scroller's X position is the remaining time: it moves from the current value down to the current
 * stage's target, at 1000 ms per unit. computeScroll reads X on each frame, stores it in
 * mRemainTime, updates the text and notifies the listener. Because stages end at 80 and 40, one
 * startCountdown stops at the next boundary. The caller must start again to continue, and can use
 * continueTime to step below a boundary first.
 */
package tv.panda.hudong.library.biz.luckpack;

import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;

/**
 * 祝福袋进度view。
 * <p>
 * 这里有3个阶段：0、1、2，各阶段倒计时的目标时间分别为80、40、0秒。
 * <p>
 */
public class NewLuckProgressView extends RelativeLayout {

    private static final String TAG = "LuckProgressView";
    public static final int STAGE_0 = 0;
    public static final int STAGE_DEST_TIME_0 = 80;
    public static final int STAGE_1 = 1;
    public static final int STAGE_DEST_TIME_1 = 40;
    public static final int STAGE_2 = 2;
    public static final int STAGE_DEST_TIME_2 = 0;

    private ScrollerCompat mScroller;
    /**
     * mRemainTime is in seconds and doubles as the scroller's X. mStageDestTime is where the
     * current scroll stops.
     */
    private int mRemainTime, mStage, mStageDestTime;
    private TextView txtCountdown;
    private OnCountdownListener mOnCountdownListener;

    interface OnCountdownListener {
        void onStart();
        void onCountdown(int remainTime);
        void onEnd();
    }

    public NewLuckProgressView(Context context) {
        this(context, null);
    }

    public NewLuckProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewLuckProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setRemainTime(int remainTime) {
        mRemainTime = remainTime;
        fillCountdown();
    }

    public void setOnCountdownListener(OnCountdownListener onCountdownListener) {
        mOnCountdownListener = onCountdownListener;
    }

    /**
     * Example: 100 seconds gives stage 0 with target 80, so tarTime 20 scrolls X from 100 to 80
     * over 20000 ms. A value of zero or less returns before the stage is set.
     */
    public void startCountdown() {
        if (mRemainTime <= 0) return;

        initStage();

        // Sitting exactly on a boundary (80 or 40) means there is nothing to scroll in this stage,
        // so onEnd is reported at once.
        if (mRemainTime == STAGE_DEST_TIME_0 || mRemainTime == STAGE_DEST_TIME_1 || mRemainTime == STAGE_DEST_TIME_2) {
            if (mOnCountdownListener != null) mOnCountdownListener.onEnd();
        } else {
            int tarTime = mRemainTime - mStageDestTime;
            if (mScroller != null) {
                mScroller.startScroll(mRemainTime, 0, -tarTime, 0, tarTime * 1000);
                postInvalidate();
            }
            if (mOnCountdownListener != null) mOnCountdownListener.onStart();
        }
    }

    public void stopCountdown() {
        if (mScroller != null) mScroller.abortAnimation();
    }

    /**
     * Moves one second past a boundary so the next startCountdown picks the next stage: 80 becomes
     * 79, which gives stage 1 with target 40. The text is not refreshed here.
     */
    public void continueTime() {
        if (mStage == STAGE_2 || mStageDestTime == STAGE_DEST_TIME_2) return;
        --mRemainTime;
    }

    public boolean isCountdown() {
        return mScroller != null && !mScroller.isFinished();
    }

    public int getStage() {
        return mStage;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a running scroll so frames are no longer computed for a detached view.
        if (mScroller != null && mScroller.computeScrollOffset()) mScroller.abortAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    public void computeScroll() {
        if (mScroller == null) return;

        // Returns true while the scroll is running; the else branch reports onEnd once it has
        // finished.
        if (mScroller.computeScrollOffset()) {
            mRemainTime = mScroller.getCurrX();
            if (mOnCountdownListener != null) mOnCountdownListener.onCountdown(mRemainTime);
            fillCountdown();
            postInvalidate();
        } else {
            if (mOnCountdownListener != null) mOnCountdownListener.onEnd();
        }
    }

    private void init() {
        mScroller = ScrollerCompat.create(getContext(), new LinearInterpolator());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.hd_new_layout_luck_pack_progress, this);
        txtCountdown = (TextView) view.findViewById(R.id.txt_countdown);
    }

    private void initStage() {
        // 80 or more gives stage 0; 40..79 gives stage 1; anything below 40, negatives included,
        // gives stage 2 with target 0. Example: 55 gives stage 1, so the countdown runs 15
        // seconds.
        if(mRemainTime >= STAGE_DEST_TIME_0) {
            mStage = STAGE_0;
            mStageDestTime = STAGE_DEST_TIME_0;
        } else if(mRemainTime >= STAGE_DEST_TIME_1) {
            mStage = STAGE_1;
            mStageDestTime = STAGE_DEST_TIME_1;
        } else if(mRemainTime >= STAGE_DEST_TIME_2) {
            mStage = STAGE_2;
            mStageDestTime = STAGE_DEST_TIME_2;
        } else {
            mStage = STAGE_2;
            mStageDestTime = STAGE_DEST_TIME_2;
        }
    }

    private void fillCountdown() {
        if (txtCountdown != null) {
            txtCountdown.setText(String.valueOf(mRemainTime));
        }
    }

}
