/*
 * Shows two scores and a bar whose position reflects the local room's share of the total. It does
 * this by scrolling a wide child inside a HorizontalScrollView that the user cannot scroll by
 * touch. Each updateScores overload decides which side is local by comparing the current stream's
 * rid with the sender's rid, stores selfScore and opponentScore, then scrolls. Scroll geometry is
 * measured once, in a global layout listener that resetProgress adds. Until that listener sets
 * laidOut, calcScrollPosition returns scrollStart and the event overloads leave positioning to the
 * listener.
 */
package tv.panda.live.panda.giftPk;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz2.model.giftpk.GiftPkStateModel;
import tv.panda.live.panda.R;
import tv.panda.live.wukong.entities.PkStageEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkInterruptEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkUpdateEvent;
import tv.panda.stream.LiveStreamManager;

public class GiftPkProgressBarLayout extends RelativeLayout implements View.OnTouchListener {

    private TextView leftNumberView;
    private TextView rightNumberView;

    private HorizontalScrollView scrollView;
    private View scrollChild;
    private Typeface customFont;

    /**
     * Scroll geometry in pixels, filled only by the layout listener in resetProgress. All three
     * stay 0 until it runs.
     */
    private int scrollStart;
    private int scrollCenter;
    private int scrollRange;

    /**
     * Only ever set to true, so after the first layout the event overloads no longer call
     * resetProgress and scroll straight away.
     */
    private boolean laidOut = false;
    /**
     * Pixels trimmed from each side of the bar's travel when scrollCenter and scrollRange are
     * computed.
     */
    private int edgeMargin = 30;

    private long opponentScore = 0;
    private long selfScore = 0;

    public GiftPkProgressBarLayout(Context context) {
        super(context);
        initViews(context);
    }

    public GiftPkProgressBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GiftPkProgressBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_gift_pk_progressbar_one, this, true);

        leftNumberView = view.findViewById(R.id.txt_pk_left_number);
        rightNumberView = view.findViewById(R.id.txt_pk_right_number);

        scrollView = view.findViewById(R.id.view_scroll);
        scrollView.setOnTouchListener(this);

        scrollChild = view.findViewById(R.id.layout_scroll_child);

        customFont = Typeface.createFromAsset(getContext().getAssets(), "font/Kamenica Regular.otf");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkStageEvent event) {
        if (event != null && event.info == null) {

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every touch stops the user from dragging the bar, so its position changes only
        // through setSmoothScrollBy.
        return true;
    }

    public void updateScores(GiftPkInterruptEvent event) {
        // Before the first layout, this zeroes the scores and arms the geometry listener. The new
        // scores below then overwrite the zeros, and the listener later scrolls to those stored
        // scores.
        if (!laidOut) {
            resetProgress();
        }
        // The local room is always shown on the left: if it sent the event, from is self;
        // otherwise to is self.
        if (TextUtils.equals(LiveStreamManager.getInstance().getStreamInfo().rid, event.fromRid)) {
            selfScore = event.fromScore;
            opponentScore = event.toScore;

            leftNumberView.setText(String.valueOf(event.fromScore));
            rightNumberView.setText(String.valueOf(event.toScore));
        } else {
            selfScore = event.toScore;
            opponentScore = event.fromScore;

            leftNumberView.setText(String.valueOf(event.toScore));
            rightNumberView.setText(String.valueOf(event.fromScore));
        }

        // Until the first layout has set the scroll geometry, the layout listener positions the
        // bar instead.
        if (laidOut) {
            setSmoothScrollBy(calcScrollPosition(opponentScore, selfScore));
        }
    }

    public void updateScores(GiftPkUpdateEvent event) {
        if (!laidOut) {
            resetProgress();
        }
        if (TextUtils.equals(LiveStreamManager.getInstance().getStreamInfo().rid, event.fromRid)) {
            selfScore = event.fromScore;
            opponentScore = event.toScore;

            leftNumberView.setText(String.valueOf(event.fromScore));
            rightNumberView.setText(String.valueOf(event.toScore));
        } else {
            selfScore = event.toScore;
            opponentScore = event.fromScore;

            leftNumberView.setText(String.valueOf(event.toScore));
            rightNumberView.setText(String.valueOf(event.fromScore));
        }

        if (laidOut) {
            setSmoothScrollBy(calcScrollPosition(opponentScore, selfScore));
        }
    }

    /**
     * Unlike the event overloads, this neither arms the layout listener nor waits for it, so
     * before layout it scrolls to scrollStart, which is still 0.
     */
    public void updateScores(GiftPkStateModel giftPkStateModel) {
        if (TextUtils.equals(LiveStreamManager.getInstance().getStreamInfo().rid, giftPkStateModel.data.fromUserInfo.rid)) {
            selfScore = giftPkStateModel.data.fromUserInfo.score;
            opponentScore = giftPkStateModel.data.toUserInfo.score;

            leftNumberView.setText(String.valueOf(giftPkStateModel.data.fromUserInfo.score));
            rightNumberView.setText(String.valueOf(giftPkStateModel.data.toUserInfo.score));
        } else {
            selfScore = giftPkStateModel.data.toUserInfo.score;
            opponentScore = giftPkStateModel.data.fromUserInfo.score;

            leftNumberView.setText(String.valueOf(giftPkStateModel.data.toUserInfo.score));
            rightNumberView.setText(String.valueOf(giftPkStateModel.data.fromUserInfo.score));
        }
        setSmoothScrollBy(calcScrollPosition(opponentScore, selfScore));
    }

    private void resetProgress() {
        leftNumberView.setText("0");
        rightNumberView.setText("0");
        selfScore = 0;
        opponentScore = 0;

        // One-shot: the listener removes itself on its first call, so geometry is measured once
        // per resetProgress call.
        scrollChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollChild.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: width 400, child width 1000 and margin 30 give scrollStart 300,
                // scrollRange 340 and scrollCenter 470. An even score (progress 50) lands at 470 -
                // 170 = 300, which is back on scrollStart.
                scrollStart = (scrollChild.getWidth() - getWidth()) / 2;
                scrollCenter = scrollStart + (getWidth() - edgeMargin * 2) / 2;
                scrollRange = getWidth() - edgeMargin * 2;

                laidOut = true;

                // Scrolls to the scores stored while waiting, so updates that arrived before
                // layout are not lost.
                setSmoothScrollBy(calcScrollPosition(opponentScore, selfScore));
            }
        });
    }

    private void setSmoothScrollBy(int scrollProcess) {
        // smoothScrollBy takes a relative offset, so the absolute target is turned into a distance
        // from the current scroll position.
        int mDeviationX = scrollProcess - scrollView.getScrollX();
        scrollView.smoothScrollBy(mDeviationX, 0);
    }

    private int calcScrollPosition(long toUserScore, long fromUserScore) {
        int scrollProcess;
        if (laidOut) {
            int progress = calcProgress(toUserScore, fromUserScore);
            // A higher local share scrolls left of center. With scrollCenter 470 and scrollRange
            // 340, self 300 against 100 gives progress 75 and a target of 470 - 255 = 215. Integer
            // division truncates each step.
            scrollProcess = scrollCenter - scrollRange * progress / 100;
        } else {
            scrollProcess = scrollStart;
        }
        return scrollProcess;
    }

    private int calcProgress(long toUserScore, long fromUserScore) {
        int progress;
        // Equal scores, including both 0, give 50 directly, which also avoids dividing by a zero
        // total.
        if (toUserScore == fromUserScore) {
            progress = 50;
        } else {
            // Callers pass the opponent as toUserScore and self as fromUserScore, so this is the
            // local share as a truncated percentage: self 300 and opponent 100 give 30000 / 400 =
            // 75.
            progress = (int) (fromUserScore * 100f / (toUserScore + fromUserScore));
        }
        return progress;
    }

    /**
     * Zeroes the scores and re-arms the geometry listener. laidOut stays true, so updates before
     * the next layout scroll using the old geometry.
     */
    public void reset() {
        resetProgress();
    }
}
