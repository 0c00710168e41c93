/*
 * Animates a counter text "xN" from its last shown number up to a target. comboNum remembers the
 * current value between calls, so each animation continues from where the last one stopped until
 * reset sets it back to 0.
 */
package tv.panda.hudong.xingxiu.anchor.view.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AnchorComboNumView extends AppCompatTextView {

    private ValueAnimator animator;

    /**
     * Last value written by the animator, and the start of the next animation.
     */
    private int comboNum;

    public AnchorComboNumView(Context context) {
        this(context, null);
    }

    public AnchorComboNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorComboNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    private void initAnimator() {
        animator = new ValueAnimator();
    }

    /**
     * 播放数字变化动画
     *
     * @param startNum 起始数字
     * @param addNum 要递增的数字
     * @param time 需不小于0，否则不播放动画
     * @return 实际动画播放时长 小于0表示参数不合法，不播放动画
     */
    public int playComboAnimation(int startNum, int addNum, int time) {
        // Plays only for a nonzero step, a non-negative start and time, and a target not below the
        // current number. Otherwise it returns -1 and leaves the text unchanged.
        if (addNum != 0 && startNum >= 0 && time >= 0 && startNum + addNum >= comboNum) {
            animator.cancel();
            animator = ValueAnimator.ofInt(comboNum, startNum + addNum);
            // Takes 40 ms per step, capped at 2000 ms, and does not depend on time. For example,
            // going from 0 to 10 takes 400 ms, and from 0 to 60 it is capped at 2000 ms.
            int duration = (startNum - comboNum + addNum) * 40;
            if (duration > 2000) {
                duration = 2000;
            }
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    comboNum = (int) animation.getAnimatedValue();
                    AnchorComboNumView.this.setText("x" + comboNum);
                }
            });
            animator.start();
            return duration;
        }
        return -1;
    }

    public void reset() {
        // Only the stored number is cleared, so the text keeps its old value until the next
        // animation.
        this.comboNum = 0;
    }

}
