/*
 * Reveals a single child view by growing its laid-out width on a timer rather than by clipping the
 * canvas. The child comes from addInnerView or from the first inflated child. onLayout does
 * nothing, so the child's bounds are set only by startAnim, which a caller must invoke to begin.
 * Each tick widens clipX by clipDistance and lays the child out again until it spans the group.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.lang.ref.WeakReference;

public class FadeInViewGroup extends ViewGroup {

    private static final int ANIM_START = 0;
    private static final int ANIM_STOP = 1;


    public FadeInViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FadeInViewGroup(Context context) {
        this(context, null);
    }

    private View mInnerView;
    private int clipX;

    private int mDuration = 20;

    private InnerHandler innerHandler;

    private int clipDistance = 40;

    /**
     * Any previous inner view is removed before the new one is added, so this method leaves only
     * one such child in the group.
     */
    public void addInnerView(View innerView) {
        if (mInnerView != null) {
            removeView(mInnerView);
            mInnerView = null;
        }
        mInnerView = innerView;
        addView(innerView);
    }


    private void init() {
        innerHandler = new InnerHandler(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        innerHandler.removeCallbacks(null);
        innerHandler.removeMessages(ANIM_START);
        innerHandler.removeMessages(ANIM_STOP);
    }

    public void setClipDistance(int clipDistance) {
        this.clipDistance = clipDistance;
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        try {
            innerHandler.removeMessages(ANIM_START);
            innerHandler.removeMessages(ANIM_STOP);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().reportException(e);
        }
    }

    public void setAnimDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * clipX grows even with no child. Ticks stop once the child is as wide as the view.
     */
    public void startAnim() {
        // With clipDistance 40, duration 20 ms and a width of 300, the child widens to 40, 80 …
        // 280; on the 8th tick 320 is clamped to 300, about 160 ms in.
        clipX += clipDistance;
        if (mInnerView != null) {
            if (clipX >= getWidth()) {
                clipX = getWidth();
                stopAnim();
            }
            mInnerView.layout(0, 0, clipX, getHeight());
            // Checked after the layout call, so the final full-width layout happens before
            // returning without scheduling another tick.
            if (clipX >= getWidth()) {
                return;
            }
        }
        innerHandler.sendEmptyMessageDelayed(ANIM_START, mDuration);
    }

    /**
     * Removes only pending ticks; clipX keeps its value, so a later startAnim continues from
     * there.
     */
    public void stopAnim() {
        innerHandler.removeMessages(ANIM_START);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Takes a child declared in XML as the inner view; children after the first are not
        // tracked.
        if (getChildCount() > 0) {
            mInnerView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a child, the group takes the full spec width and the child's measured height, and
        // the child is measured with the group's own specs.
        if (mInnerView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            mInnerView.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mInnerView.getMeasuredHeight());
        }
    }

    static class InnerHandler extends Handler {
        WeakReference<FadeInViewGroup> textViewWeakReference;

        public InnerHandler(FadeInViewGroup FadeInFrameLayout) {
            textViewWeakReference = new WeakReference<FadeInViewGroup>(FadeInFrameLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            FadeInViewGroup textView = textViewWeakReference.get();
            if (textView != null) {
                switch (msg.what) {
                    case ANIM_START:
                        textView.startAnim();
                        break;
                    case ANIM_STOP:
                        textView.stopAnim();
                        break;

                }
            }
        }
    }
}
