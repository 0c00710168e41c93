/*
 * Draws the vote balance between two sides as a progress bar whose value is the left side's share
 * of all tickets. The count for each side and a timer are shown as text. A second, inner bar made
 * of two weighted views shows the same share, converted from the outer bar's width to the narrower
 * inner container's width. That conversion needs real widths, so it waits for a layout pass when
 * none has happened yet. Each ticket setter clamps negatives to zero and redraws; with no tickets
 * on either side, both bars sit at the middle, which is also the state finish returns to.
 */
package tv.panda.uikit.views.vote;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.uikit.R;

public class RoomVoteProgressLayout extends RelativeLayout{

    private ProgressBar progressBar;
    private View innerProgressContainer;
    private TextView leftTicketsText;
    private TextView rightTicketsText;
    private View leftInnerView;
    private View rightInnerView;
    private TextView timerText;

    /**
     * Set to true by the first global-layout callback; before that, updateProgress defers the
     * inner bar instead of computing it from zero widths.
     */
    private boolean laidOut = false;
    private int leftTickets = 0;
    private int rightTickets = 0;

    public RoomVoteProgressLayout(Context context) {
        super(context);
        initView(context);
    }

    public RoomVoteProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomVoteProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.room_vote_progress, this, true);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_room_vote_progress);
        leftTicketsText = (TextView) v.findViewById(R.id.tv_vote_progress_tickets_left);
        rightTicketsText = (TextView) v.findViewById(R.id.tv_vote_progress_tickets_right);
        innerProgressContainer = v.findViewById(R.id.fl_vote_innerprogress);
        leftInnerView = v.findViewById(R.id.v_vote_innerprogress_left);
        rightInnerView = v.findViewById(R.id.v_vote_innerprogress_right);
        timerText = (TextView) v.findViewById(R.id.tv_vote_progress_timer);

        finish();
    }

    public void setLeftTickets(int lt) {
        leftTickets = lt < 0 ? 0 : lt;
        leftTicketsText.setText(leftTickets + "票");
        updateProgress();
    }

    public int getLeftTickets() {
        return leftTickets;
    }

    public void setRightTickets(int rt) {
        rightTickets = rt < 0 ? 0 : rt;
        rightTicketsText.setText(rightTickets + "票");
        updateProgress();
    }

    public int getRightTickets() {
        return rightTickets;
    }

    /**
     * 一次性同时设置左右两边的票
     */
    public void setTickets(int left, int right) {
        leftTickets = left < 0 ? 0 : left;
        rightTickets = right < 0 ? 0 : right;

        leftTicketsText.setText(leftTickets + "票");
        rightTicketsText.setText(rightTickets + "票");

        updateProgress();
    }

    public void setTimerText(CharSequence text) {
        timerText.setText(text);
    }

    public void updateProgress() {
        int left = leftTickets;
        int right = rightTickets;
        // 当左右票数都是0时，进度和内进度都显示50%
        if (left == 0 && right == 0) {
            progressBar.setMax(100);
            progressBar.setProgress(50);
            setInnerProgress(0.5f);
        } else {
            // With 30 left and 10 right, the bar max is 40 and progress 30, so percent is 0.75.
            progressBar.setMax(left + right);
            progressBar.setProgress(left);
            final float percent = 1f * left / (left + right);
            // Every call made before the first layout adds its own listener. Each one removes
            // itself after one callback and recomputes from the current ticket counts.
            if (!laidOut) {
                ViewTreeObserver vto = getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes it run once rather than on every later
                        // layout pass.
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        laidOut = true;
                        // Running again, now with laidOut true, computes the inner bar from the
                        // ticket counts current at callback time.
                        updateProgress();
                    }
                });
            } else {
                setInnerProgressBar(percent);
            }
        }
    }

    /**
     * Unlike updateProgress, this always waits for a layout pass even after the first one, and the
     * inner bar uses the share computed at call time, not at callback time.
     */
    public void updateProgressDeferred(){
        int left = leftTickets;
        int right = rightTickets;
        if (left == 0 && right == 0) {
            progressBar.setMax(100);
            progressBar.setProgress(50);
            setInnerProgress(0.5f);
        } else {
            progressBar.setMax(left + right);
            progressBar.setProgress(left);
            final float percent = 1f * left / (left + right);
            ViewTreeObserver vto = getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    laidOut = true;
                    setInnerProgressBar(percent);
                }
            });
        }
    }

    private void setInnerProgressBar(float percent) {
        float progressWidth, containerWidth, weight;
        // measure(0, 0) passes an unspecified spec, so the measured widths are the sizes the views
        // want with no limit.
        progressBar.measure(0, 0);
        innerProgressContainer.measure(0, 0);
        progressWidth = progressBar.getWidth();// 外边框宽度
        containerWidth = innerProgressContainer.getWidth();
        // The inner container is centred inside the outer bar, so the share is shifted by half the
        // width difference and rescaled: with a 400 px bar, a 360 px container and a 0.75 share,
        // (300 − 20) / 360 ≈ 0.78.
        weight = (percent * progressWidth - ((progressWidth - containerWidth) / 2.f)) / containerWidth;

        // 尚未布局时宽度为0，改用测量宽度
        if (Float.isNaN(weight)) {
            progressWidth = progressBar.getMeasuredWidth();
            containerWidth = innerProgressContainer.getMeasuredWidth();
            weight = (percent * progressWidth - ((progressWidth - containerWidth) / 2.f)) / containerWidth;
        }
        setInnerProgress(weight);
    }

    private void setInnerProgress(float weight) {
        // Clamping to 0..1 keeps both weights non-negative and their sum at 1; a weight of 0.78
        // gives the left inner view 0.78 and the right 0.22.
        if (weight < 0) {
            weight = 0;
        }
        if (weight > 1) {
            weight = 1f;
        }

        // The casts require both inner views to sit directly in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftInnerView.getLayoutParams();
        params.weight = weight;
        leftInnerView.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) rightInnerView.getLayoutParams();
        params.weight = 1 - weight;
        rightInnerView.setLayoutParams(params);
    }

    public void finish() {
        // Also reached from initView, so the bar and text views must be found before it runs.
        setTickets(0, 0);
        timerText.setText("结束");
    }

    /**
     * 配置发生变化时，重新计算进度
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This waits for the next layout pass so the inner bar uses the new widths.
        updateProgressDeferred();
    }
}
