/*
 * Draws a single line of text itself and reveals it left to right by widening a clip rectangle on
 * a timer. setText stores the text, requests layout and schedules the first tick. Each tick widens
 * clipX, redraws and schedules the next. Once onDraw sees clipX reach the text width, it posts a
 * stop message that removes the pending tick. The handler holds the view only through a weak
 * reference.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

import java.lang.ref.WeakReference;

public class FadeInTextView extends TextView {

    private static final int ANIM_START = 0;
    private static final int ANIM_STOP = 1;


    public FadeInTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FadeInTextView(Context context) {
        this(context, null);
    }

    private int mTextWidth;
    private int mTextHeight;

    private Paint mPaint;
    private Paint.FontMetrics mFontMetrics;

    private int clipX;

    private int mDuration = 50;

    private int distance = 20;

    private String mText;

    private InnerHandler innerHandler;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!TextUtils.isEmpty(mText)) {
            // The measured size ignores the parent's specs: width is the measured text width plus
            // 10 px of slack, and height spans font top to bottom.
            mTextWidth = (int) mPaint.measureText(mText) + 10;
            mTextHeight = (int) (Math.abs(mFontMetrics.top) + Math.abs(mFontMetrics.bottom));
            setMeasuredDimension(mTextWidth, mTextHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @SuppressLint("NewApi")
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.RED);

        // Calls this class's int overload, which sets the paint size rather than TextView's own
        // text size.
        setTextSize(14);

        innerHandler = new InnerHandler(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        innerHandler.removeCallbacks(null);
    }

    /**
     * Overloads TextView's setText and never hands the text to TextView; null or empty text is
     * ignored, leaving the previous text and clip as they were.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mText = text;
            requestLayout();
            innerHandler.sendEmptyMessageDelayed(ANIM_START, mDuration);
        }
    }

    @Override
    public void setTextColor(int color) {
        // Only the paint used in onDraw changes; TextView's own text color is left alone.
        mPaint.setColor(color);
    }


    public void setTextSize(int spSize) {
        // Converts sp to px with scaledDensity and adds 0.5: 14 sp at scaledDensity 2.0 gives
        // 28.5. Font metrics are refreshed here because onMeasure and onDraw read them.
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        mPaint.setTextSize(spSize * fontScale + 0.5f);
        mFontMetrics = mPaint.getFontMetrics();
    }


    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setAnimDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * With the default distance 20 and duration 50 ms, text measuring 190 px (200 with slack) is
     * fully shown after 10 ticks, about 500 ms.
     */
    public void startAnim() {
        if (TextUtils.isEmpty(mText)) {
            innerHandler.removeCallbacks(null);
        } else {
            clipX += distance;
            invalidate();
            innerHandler.sendEmptyMessageDelayed(ANIM_START, mDuration);
        }


    }

    public void stopAnim() {
        innerHandler.removeMessages(ANIM_STOP);
        innerHandler.removeMessages(ANIM_START);
        innerHandler.removeCallbacks(null);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        try {
            innerHandler.removeMessages(ANIM_STOP);
            innerHandler.removeMessages(ANIM_START);
            innerHandler.removeCallbacks(null);
        } catch (Exception e) {
            LiveOsManager.sLivePlatform.getReport().reportException(e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Once the clip covers the text, clipX is pinned past the width and a stop message is sent
        // to remove the queued tick; this happens on every such draw.
        if (clipX >= mTextWidth) {
            clipX = mTextWidth + 10;
            innerHandler.sendEmptyMessage(ANIM_STOP);
        }
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(0, 0, clipX, getMeasuredHeight());
        if (!TextUtils.isEmpty(mText)) {
            // The baseline sits at |top|, so the tallest glyphs start at y 0.
            canvas.drawText(mText, 0, Math.abs(mFontMetrics.top), mPaint);
        }
        canvas.restore();
    }

    static class InnerHandler extends Handler {
        WeakReference<FadeInTextView> textViewWeakReference;

        public InnerHandler(FadeInTextView FadeInTextView) {
            textViewWeakReference = new WeakReference<FadeInTextView>(FadeInTextView);
        }

        @Override
        public void handleMessage(Message msg) {
            FadeInTextView textView = textViewWeakReference.get();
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
