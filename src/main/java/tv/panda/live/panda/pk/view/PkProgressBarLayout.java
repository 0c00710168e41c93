/*
 * Shows the live score of two PK sides as a bar that is moved by scrolling a wide child inside a
 * HorizontalScrollView, with the current stream's side always on the left. onPkUpdate,
 * onPkInterrupt and onPkState all store the ordered score pair, set the number labels and then
 * scroll to a position derived from the left side's share. The scroll metrics come from a one-shot
 * global layout listener that resetProgress installs; until it has run, scrolling waits for that
 * listener, which uses whatever scores are stored by then. While attached, the view also receives
 * EventBus stage events and pushes their tip text as a colored message.
 */
package tv.panda.live.panda.pk.view;

import android.content.Context;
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

import tv.panda.live.biz2.model.Pk.PkStateModel;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.wukong.entities.PkInterruptEvent;
import tv.panda.live.wukong.entities.PkStageEvent;
import tv.panda.live.wukong.entities.PkUpdateEvent;
import tv.panda.live.wukong.entities.pkstage.PkStageTipMessage;
import tv.panda.stream.LiveStreamManager;

public class PkProgressBarLayout extends RelativeLayout implements View.OnTouchListener {

    private HorizontalScrollView scrollView;
    private View scrollChild;
    private TextView tvLeftNumber;
    private TextView tvRightNumber;
    private TextView tvLeftTip;
    private TextView tvRightTip;

    /**
     * False until the first scheduled layout pass has filled startScroll, centerScroll and
     * scrollRange; reset does not clear it.
     */
    private boolean scrollReady = false;
    /**
     * Scroll offset that centers the child in this view; also the fallback position before
     * measurement.
     */
    private int startScroll;
    private int centerScroll;

    /**
     * Inset, in the same pixel units as getWidth, kept at each end so the bar never scrolls fully
     * to an edge.
     */
    private int edgeMargin = 60;
    private long rightScore = 0;
    private long leftScore = 0;

    /**
     * Travel in pixels between 0% and 100% progress: the view width minus both edge margins.
     */
    private int scrollRange;

    public PkProgressBarLayout(Context context) {
        super(context);
        initViews(context);
    }

    public PkProgressBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PkProgressBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Registration here is paired with unregistration in onDetachedFromWindow, so stage events
     * arrive only while the view is in a window.
     */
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
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_pk_progressbar_one, this, true);
        tvLeftNumber = (TextView) view.findViewById(R.id.txt_pk_left_number);
        tvRightNumber = (TextView) view.findViewById(R.id.txt_pk_right_number);
        tvLeftTip = (TextView) view.findViewById(R.id.txt_pk_left_tip);
        tvRightTip = (TextView) view.findViewById(R.id.txt_pk_right_tip);
        scrollView = (HorizontalScrollView) view.findViewById(R.id.view_scroll);
        scrollView.setOnTouchListener(this);
        scrollChild = view.findViewById(R.id.layout_scroll_child);
    }

    /**
     * MAIN thread mode delivers on the UI thread; only ctype 57 events carrying a
     * PkStageTipMessage with non-empty text produce a push.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkStageEvent event) {
        if (event == null || event.info == null) {
            return;
        }
        if (event.ctype == 57 && event.info instanceof PkStageTipMessage) {
            PkStageTipMessage msg = (PkStageTipMessage) event.info;
            if (!TextUtils.isEmpty(msg.msg)) {
                PushManager.getInstance().showColoredMessage(msg.msg, "#FFCC00");
            }
        }
    }

    /**
     * Consuming every touch keeps the user from dragging the scroll view, so only the score code
     * moves the bar.
     */
    public boolean onTouch(View v, MotionEvent ev) {
        return true;
    }

    /**
     * The first call before measurement zeroes everything and schedules the layout listener; the
     * scores set below are then applied by that listener.
     */
    public void onPkUpdate(PkUpdateEvent user) {
        if (!scrollReady) {
            resetProgress();
        }
        // If the current stream is the sender, from stays on the left; otherwise the pair is
        // swapped, e.g. fromScore 10, toScore 30 from the opponent shows 30 left and 10 right.
        if (TextUtils.equals(LiveStreamManager.getInstance().getStreamInfo().rid, user.fromRid)) {
            leftScore = user.fromScore;
            rightScore = user.toScore;
            tvLeftNumber.setText(String.valueOf(user.fromScore));
            tvRightNumber.setText(String.valueOf(user.toScore));
        } else {
            leftScore = user.toScore;
            rightScore = user.fromScore;
            tvLeftNumber.setText(String.valueOf(user.toScore));
            tvRightNumber.setText(String.valueOf(user.fromScore));
        }
        // Until the first layout has produced the scroll metrics, the measurement that
        // resetProgress scheduled above positions the bar.
        if (scrollReady) {
            setSmoothScrollBy(computeScrollPosition(rightScore, leftScore));
        }
    }

    /**
     * Besides zeroing, each call adds a new layout listener, so the bar is re-measured and
     * repositioned on the next global layout.
     */
    private void resetProgress() {
        tvLeftNumber.setText("0");
        tvRightNumber.setText("0");
        leftScore = 0;
        rightScore = 0;

        scrollChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the measurement runs once per reset instead of on every later
                // layout.
                scrollChild.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: child 1000 wide, view 600 wide gives 200, the centered offset.
                startScroll = (scrollChild.getWidth() - getWidth()) / 2;
                // With the same sizes and a margin of 60, this is 200 + 480/2 = 440, the offset
                // for 0% progress.
                centerScroll = startScroll + (getWidth() - edgeMargin * 2) / 2;
                scrollRange = getWidth() - edgeMargin * 2;

                scrollReady = true;
                // Uses the stored scores, so updates that arrived before layout are not lost.
                setSmoothScrollBy(computeScrollPosition(rightScore, leftScore));
            }
        });
    }

    /**
     * smoothScrollBy is relative, so the absolute target is turned into a delta from the current
     * scroll position.
     */
    private void setSmoothScrollBy(int scrollProcess) {
        int mDeviationX = scrollProcess - scrollView.getScrollX();
        scrollView.smoothScrollBy(mDeviationX, 0);
    }

    /**
     * Callers pass (rightScore, leftScore), so progress is the left share; example 30 left, 10
     * right gives 75% and 440 - 480*75/100 = 80, while equal scores land exactly on startScroll.
     */
    private int computeScrollPosition(long toUserScore, long fromUserScore) {
        int scrollProcess;
        if (scrollReady) {
            int progress = computeProgress(toUserScore, fromUserScore);
            scrollProcess = centerScroll - ((scrollRange * progress) / 100);
            return scrollProcess;
        }
        return startScroll;
    }

    // Share of fromUserScore in percent of both scores; 50 when they are equal.
    private int computeProgress(long toUserScore, long fromUserScore) {
        int progress;
        if (toUserScore == fromUserScore) {
            progress = 50;
        } else {
            // Float math keeps the fraction before the cast truncates, e.g. 1 of 3 gives 33; two
            // zero scores take the equal branch, avoiding division by zero.
            progress = (int) (fromUserScore * 100f / (toUserScore + fromUserScore));
        }
        return progress;
    }

    public void reset() {
        resetProgress();
    }

    /**
     * Same left/right mapping as onPkUpdate, fed from an interrupt event.
     */
    public void onPkInterrupt(PkInterruptEvent user) {
        if (!scrollReady) {
            resetProgress();
        }
        String streamRid = LiveStreamManager.getInstance().getStreamInfo().rid;
        if (TextUtils.equals(streamRid, user.fromRid)) {
            leftScore = user.fromScore;
            rightScore = user.toScore;
            tvLeftNumber.setText(String.valueOf(user.fromScore));
            tvRightNumber.setText(String.valueOf(user.toScore));
        } else {
            leftScore = user.toScore;
            rightScore = user.fromScore;
            tvLeftNumber.setText(String.valueOf(user.toScore));
            tvRightNumber.setText(String.valueOf(user.fromScore));
        }
        if (scrollReady) {
            setSmoothScrollBy(computeScrollPosition(rightScore, leftScore));
        }
    }

    /**
     * Reads the rids and scores from pkStateModel.data's nested user infos; the same orientation
     * rule applies.
     */
    public void onPkState(PkStateModel pkStateModel) {
        if (!scrollReady) {
            resetProgress();
        }
        if (TextUtils.equals(LiveStreamManager.getInstance().getStreamInfo().rid, pkStateModel.data.fromUserInfo.rid)) {
            leftScore = pkStateModel.data.fromUserInfo.score;
            rightScore = pkStateModel.data.toUserInfo.score;
            tvLeftNumber.setText("" + pkStateModel.data.fromUserInfo.score);
            tvRightNumber.setText("" + pkStateModel.data.toUserInfo.score);
        } else {
            leftScore = pkStateModel.data.toUserInfo.score;
            rightScore = pkStateModel.data.fromUserInfo.score;
            tvLeftNumber.setText("" + pkStateModel.data.toUserInfo.score);
            tvRightNumber.setText("" + pkStateModel.data.fromUserInfo.score);
        }

        if (scrollReady) {
            setSmoothScrollBy(computeScrollPosition(rightScore, leftScore));
        }
    }
}
