/*
 * Shows a box image with a countdown label and runs a two-phase timer for each RichBox taken from
 * the presenter. loopStart fetches the current box and starts either the waiting phase (closed
 * image, left time) or, when that time is 0, the open phase (open image, active time). When a
 * waiting countdown ends, ChangeStatusListener starts the open phase; when an open countdown ends,
 * it calls loopStart for the next box, which hides the view and fires the dismiss callback once
 * none is left. Clicking the image during the open phase asks the presenter to open the box, and
 * the presenter receives bus events only while the view is attached.
 */
package tv.panda.hudong.library.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.RichBox;
import tv.panda.hudong.library.model.RichBoxOpenResult;
import tv.panda.hudong.library.presenter.HeadlineLuckPackPresenter;
import tv.panda.hudong.library.ui.dialog.HeadlineLickPackNotAllowDialog;
import tv.panda.hudong.library.ui.dialog.HeadlineLickPackSuccessDialog;
import tv.panda.hudong.library.ui.dialog.HeadlineLickPackUnSuccessDialog;
import tv.panda.hudong.library.utils.PxUtil;

public class HeadlineLuckPackLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Phase tags for mCurrentTimeType; the IntDef below limits the type argument of setProgress to
     * these two at lint time.
     */
    private static final int WAITING_TIME = 333; //等待的时间类型
    private static final int OPEN_TIME = 334; //可开时间类型

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({WAITING_TIME, OPEN_TIME})
    private @interface TimeType {
    }

    /**
     * Current countdown phase, read by the label formatter, the end listener and the click
     * handler.
     */
    private int mCurrentTimeType = WAITING_TIME;
    private TextView mTvCutDown;
    private ImageView mIvBox;
    private ValueAnimator mTimeAnimator;
    private HeadlineLuckPackPresenter mPresenter;
    /**
     * True when the last loopStart got a RichBox from the presenter.
     */
    private boolean mIsLoopStart = false;
    private RichBox mCurrentRichBox;
    /**
     * Set by onShow and cleared by onDismiss; reported through isNotShow.
     */
    private boolean mIsShow = false;
    private Runnable mOnShowListener;
    private Runnable mOnDismissListener;

    public void setOnShowListener(Runnable listener){
        this.mOnShowListener = listener;
    }
    public void setOnDismissListener(Runnable listener){
        this.mOnDismissListener = listener;
    }

    public HeadlineLuckPackLayout(Context context) {
        this(context, null);
    }

    public HeadlineLuckPackLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadlineLuckPackLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaches the inflated children to this layout so the findViewById calls below can find
        // them.
        LayoutInflater.from(getContext()).inflate(R.layout.hd_layout_headline_box, this, true);
        mTvCutDown = (TextView) findViewById(R.id.tv_headline_luck_pack_cut_down);
        mIvBox = (ImageView) findViewById(R.id.iv_headline_luck_pack_box);
        // MATRIX scale type makes the image view draw with the matrix from initMatrix instead of
        // its own scaling.
        mIvBox.setScaleType(ImageView.ScaleType.MATRIX);
        initMatrix();
        mIvBox.setOnClickListener(this);
        // The presenter is registered on the event bus only between attach and detach.
        mPresenter = new HeadlineLuckPackPresenter(this);
        setOrientation(LinearLayout.VERTICAL);
    }

    private void initMatrix() {
        // Measures the image view right away at a fixed 36 by 37.67 dp, because the matrix needs
        // its size and it may not have been laid out yet.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(PxUtil.dip2px(getContext(), 35.89f + 0.11f), MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(PxUtil.dip2px(getContext(), 36.45f + 0.11f + 0.55f + 0.56f), MeasureSpec.EXACTLY);
        mIvBox.measure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = mIvBox.getDrawable();
        Matrix imageMatrix = new Matrix();
        // Scales to fit the width, which requires a drawable to be set. For example, a measured
        // width of 108 px with an intrinsic width of 54 gives scale 2.
        final float scale = mIvBox.getMeasuredWidth() * 1.0f / (drawable.getIntrinsicWidth());
        imageMatrix.setScale(scale, scale);
        // Shifts the scaled image down so its bottom meets the view's bottom. For example, a
        // measured height of 113 px and an intrinsic height of 50 at scale 2 give a 13 px offset.
        imageMatrix.postTranslate(0, mIvBox.getMeasuredHeight() - (drawable.getIntrinsicHeight() * scale));
        mIvBox.setImageMatrix(imageMatrix);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().register(mPresenter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(mPresenter);
        // Listeners are removed before the cancel so it does not trigger ChangeStatusListener and
        // start another phase on a detached view.
        if (null != mTimeAnimator && mTimeAnimator.isRunning()) {
            mTimeAnimator.removeAllListeners();
            mTimeAnimator.cancel();
        }
    }

    public boolean isLoopNotStart() {
        return !mIsLoopStart;
    }

    public void start() {
        // Requests the box list and marks the view shown at once; the countdown itself starts in
        // loopStart.
        mPresenter.requestBoxList();
        onShow();
    }

    public boolean isNotShow(){
        return !mIsShow;
    }

    public void setHostId(String hostId) {
        mPresenter.setHostId(hostId);
    }

    public void loopStart() {
        // Made visible first, then hidden again below if the presenter has no box.
        setVisibility(VISIBLE);
        mCurrentRichBox = mPresenter.getRichBox();
        mIsLoopStart = null != mCurrentRichBox;
        if (mIsLoopStart) {
            // A nonzero left time means the box is not open yet, so the waiting phase comes first;
            // otherwise the view goes straight to the open phase.
            if (mCurrentRichBox.getLefttime() != 0) {
                setProgress(mCurrentRichBox.getLefttime(), WAITING_TIME);
            } else {
                setProgress(mCurrentRichBox.getActivetime(), OPEN_TIME);
            }
        } else {
            setVisibility(GONE);
            onDismiss();
        }
    }

    private void onDismiss() {
        if(mOnDismissListener != null){
            mOnDismissListener.run();
        }
        mIsShow = false;
    }

    public void setProgress(int time, @TimeType int type) {
        switch (type) {
            case WAITING_TIME: {
                mIvBox.setImageResource(R.drawable.hd_headline_box_close);
            }
            break;
            case OPEN_TIME:
                mIvBox.setImageResource(R.drawable.hd_headline_box_open);
                break;
        }
        // Each image has its own intrinsic size, so the matrix is recomputed after every image
        // change.
        initMatrix();
        mCurrentTimeType = type;
        // Counts whole seconds from time to 0 over time seconds. A time of 0 gives a zero
        // duration, which ends at once and moves to the next phase.
        mTimeAnimator = ValueAnimator.ofInt(time, 0);
        mTimeAnimator.setDuration(time * 1000);
        // Linear interpolation so each second on the label lasts one real second; the default
        // interpolator would speed up and then slow down.
        mTimeAnimator.setInterpolator(input -> input);
        mTimeAnimator.addUpdateListener(new TimeUpdateListener(this));
        mTimeAnimator.addListener(new ChangeStatusListener(this));
        mTimeAnimator.start();
    }

    private static class TimeUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private WeakReference<HeadlineLuckPackLayout> wrTvContent;
        /**
         * Starts at -1, which no countdown value reaches, so the first update always sets the
         * text.
         */
        private int previousAnimationValue = -1;

        private TimeUpdateListener(HeadlineLuckPackLayout container) {
            wrTvContent = new WeakReference<HeadlineLuckPackLayout>(container);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            HeadlineLuckPackLayout layout = wrTvContent.get();
            if (null != layout) {
                int animatedValue = (int) animation.getAnimatedValue();
                // Sets the label only when the whole-second value changes; with 10 s, each of 10,
                // 9 down to 0 triggers one setText.
                if (previousAnimationValue != animatedValue) {
                    String s = animatedValue + "s";
                    if (layout.mCurrentTimeType == OPEN_TIME) {
                        // In the open phase the label gets a prefix before the seconds.
                        s = "开抢中：" + s;
                    }
                    layout.mTvCutDown.setText(s);
                }
                previousAnimationValue = animatedValue;
            }
        }
    }

    private static class ChangeStatusListener extends AnimatorListenerAdapter {

        private WeakReference<HeadlineLuckPackLayout> wrTvContent;

        private ChangeStatusListener(HeadlineLuckPackLayout container) {
            wrTvContent = new WeakReference<HeadlineLuckPackLayout>(container);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            HeadlineLuckPackLayout layout = wrTvContent.get();
            if (null != layout) {
                if (layout.mCurrentTimeType == WAITING_TIME) {
                    // The waiting phase is over, so this counts down the active time with the open
                    // image. mCurrentRichBox must be non-null here; reset clears it but also
                    // strips these listeners.
                    layout.setProgress(layout.mCurrentRichBox.getActivetime(), OPEN_TIME);
                } else if (layout.mCurrentTimeType == OPEN_TIME) {
                    // The open phase is over, so loopStart fetches the next box from the presenter
                    // or hides the view.
                    layout.loopStart();
                }
            }
        }
    }

    public void setRoomType(RoomType roomType){
        if(null != mPresenter){
            mPresenter.setRoomType(roomType);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_headline_luck_pack_box) {
            // Opening is allowed only during the open phase and while a box is held.
            if (mCurrentTimeType == OPEN_TIME && null != mCurrentRichBox) {
                mPresenter.openBox(getContext(), mCurrentRichBox.getId());
            }
        }
    }

    private HeadlineLickPackSuccessDialog mHeadlineLickPackSuccessDialog;

    /**
     * Each call creates a new dialog and keeps only the latest one, which dismissInnerDialog
     * closes.
     */
    public void showSuccessDialog(RichBoxOpenResult result) {
        mHeadlineLickPackSuccessDialog = new HeadlineLickPackSuccessDialog(getContext(), result);
        mHeadlineLickPackSuccessDialog.show();
    }

    public void onShow() {
        if(null != mOnShowListener){
            mOnShowListener.run();
        }
        mIsShow = true;
    }

    private HeadlineLickPackUnSuccessDialog mHeadlineLickPackUnSuccessDialog;

    public void showUnSuccessDialog() {
        mHeadlineLickPackUnSuccessDialog = new HeadlineLickPackUnSuccessDialog(getContext());
        mHeadlineLickPackUnSuccessDialog.show();
    }

    private HeadlineLickPackNotAllowDialog mHeadlineLickPackNotAllowDialog;

    public void showNotAllowDialog() {
        mHeadlineLickPackNotAllowDialog = new HeadlineLickPackNotAllowDialog(getContext());
        mHeadlineLickPackNotAllowDialog.show();
    }

    /**
     * Closes whichever of the three result dialogs have been created.
     */
    public void dismissInnerDialog() {
        if(null != mHeadlineLickPackNotAllowDialog){
            mHeadlineLickPackNotAllowDialog.dismissDialog();
        }
        if(null != mHeadlineLickPackSuccessDialog){
            mHeadlineLickPackSuccessDialog.dismissDialog();
        }
        if(null != mHeadlineLickPackUnSuccessDialog){
            mHeadlineLickPackUnSuccessDialog.dismissDialog();
        }
    }

    public void reset() {
        mCurrentRichBox = null;
        mIsLoopStart = false;
        // Uses the same listener-then-cancel order as on detach, so no phase change follows the
        // reset.
        if (null != mTimeAnimator && mTimeAnimator.isRunning()) {
            mTimeAnimator.removeAllListeners();
            mTimeAnimator.cancel();
        }
        // Back to the waiting tag, so clicks do nothing until the next countdown starts.
        mCurrentTimeType = WAITING_TIME;
    }

    public void postTask(Runnable runnable) {
        // Posting through the label view runs the task on the UI thread 200 ms later.
        mTvCutDown.postDelayed(runnable, 200);
    }
}
