package com.pridatra.videoliveplatform.room.view.topShow.prizedraw;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * The prize draw's wheel of participant names: three rows, the middle one being the current value.
 * setUsers fills the wheel and selects index 0; startScroll spins it by a number of rows, wrapping
 * around the ends, and stops on a whole row.
 */
public class ChouJiangUserPickerView extends View {

    private static final long SPIN_DURATION = 10000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] users = new String[0];
    /** Current position in rows; its rounded value (wrapped) is the current index. */
    private float position;
    private ValueAnimator animator;

    public ChouJiangUserPickerView(Context context) {
        this(context, null);
    }

    public ChouJiangUserPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChouJiangUserPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUsers(String[] users) {
        if (animator != null) {
            animator.cancel();
        }
        this.users = users != null ? users : new String[0];
        position = 0;
        invalidate();
    }

    /** The name in the middle row, "" for an empty wheel. */
    public String getContentByCurrValue() {
        if (users.length == 0) {
            return "";
        }
        String user = users[wrap(Math.round(position))];
        return user != null ? user : "";
    }

    /** Spins from row startValue by rows (negative scrolls backwards). */
    public void startScroll(int startValue, int rows) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(startValue, startValue + rows);
        animator.setDuration(SPIN_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (users.length == 0 || getHeight() == 0) {
            return;
        }
        float rowHeight = getHeight() / 3f;
        paint.setTextSize(rowHeight * 0.5f);
        float centerY = getHeight() / 2f;
        int first = (int) Math.floor(position) - 2;
        for (int row = first; row <= first + 4; row++) {
            float offset = row - position;
            float y = centerY + offset * rowHeight - (paint.descent() + paint.ascent()) / 2;
            paint.setColor(Math.abs(offset) < 0.5f ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            String user = users[wrap(row)];
            canvas.drawText(user != null ? user : "", getWidth() / 2f, y, paint);
        }
    }

    private int wrap(int index) {
        return ((index % users.length) + users.length) % users.length;
    }
}
