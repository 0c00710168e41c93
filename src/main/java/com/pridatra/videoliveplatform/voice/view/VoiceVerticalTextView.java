/*
 * Cycles a TextSwitcher through a list of strings, sliding each new one in from below while the
 * old one slides up. A Handler drives the cycle: setTextStillTime creates it, startScroll posts
 * the first tick, and each tick shows the next string and schedules another after the still time.
 * stopScroll drops the pending tick. setTextStillTime must run first, since startScroll and
 * stopScroll do nothing while the handler is null. Clicks on the shown text report its position in
 * the list.
 */
package com.pridatra.videoliveplatform.voice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

public class VoiceVerticalTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * This is -1 after setTextList, so the first tick shows index 0. It keeps growing after that,
     * and each use wraps it with modulo the list size.
     */
    private int currentIndex;
    private ArrayList<String> textList;
    private Context context;
    private OnItemClickListener itemClickListener;
    private float textSize = 12f;
    private int padding = 1;
    private int textColor = Color.parseColor("#FFA312");
    private Handler handler;

    public VoiceVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        textList = new ArrayList<String>();
        // setAnimTime also calls setFactory, which adds the two child views on the first call.
        setAnimTime(500);
    }

    public VoiceVerticalTextView(Context context) {
        this(context, null);
        this.context = context;
    }

    @Override
    public View makeView() {
        TextView t = new TextView(context);
        t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        t.setMaxLines(1);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        t.setTextSize(textSize);
        t.setClickable(true);
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while the list is empty or before the first tick has shown
                // anything (index -1). Otherwise the reported position is the index modulo the
                // list size.
                if (itemClickListener != null && textList.size() > 0 && currentIndex != -1) {
                    itemClickListener.onItemClick(currentIndex % textList.size());
                }
            }
        });
        return t;
    }

    /**
     * These values are read only in makeView. The constructor has already built both child views
     * through setFactory, so they take effect only for views made later.
     */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
    }

    /**
     * The duration is also used as the slide distance in pixels. With 500, the new text moves from
     * 500px below to 0 over 500ms, and the old text moves from 0 to 500px above.
     */
    public void setAnimTime(long animDuration) {
        // ViewSwitcher.setFactory adds two children, so the factory is set only while none exist.
        // Without this check, a second call would try to add more.
        if (getChildCount() == 0) {
            setFactory(this);
        }
        TranslateAnimation inAnim = new TranslateAnimation(0, 0, animDuration, 0);
        inAnim.setDuration(animDuration);
        inAnim.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation outAnim = new TranslateAnimation(0, 0, 0, -animDuration);
        outAnim.setDuration(animDuration);
        outAnim.setInterpolator(new AccelerateInterpolator());

        setInAnimation(inAnim);
        setOutAnimation(outAnim);
    }

    /**
     * Message 0 is one tick. It advances the index, shows that string, and posts itself again
     * after the given delay. Message 1 removes any pending tick. Each call replaces the handler
     * with a new one.
     */
    @SuppressLint("HandlerLeak")
    public void setTextStillTime(final long time) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (textList.size() > 0) {
                            // With 3 strings, the index runs 0, 1, 2, 3, and 3 % 3 = 0 wraps back
                            // to the first.
                            currentIndex++;
                            setText(textList.get(currentIndex % textList.size()));
                        }
                        // The next tick is posted even when the list is empty, so the loop keeps
                        // running until stopScroll.
                        handler.sendEmptyMessageDelayed(0, time);
                        break;
                    case 1:
                        handler.removeMessages(0);
                        break;
                }
            }
        };
    }

    /**
     * The titles are copied into the view's own list. What is shown now stays until the next tick,
     * which displays index 0.
     */
    public void setTextList(ArrayList<String> titles) {
        textList.clear();
        textList.addAll(titles);
        currentIndex = -1;
    }

    /**
     * 开始滚动
     */
    public void startScroll() {
        // Removing any queued tick first keeps repeated startScroll calls from running two loops
        // in parallel.
        if (handler != null) {
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
