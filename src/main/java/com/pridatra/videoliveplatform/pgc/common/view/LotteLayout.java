/*
 * Shows a lottery overlay with a prepare panel and an in-progress panel, a name box that cycles
 * quickly through a pool of user names, and a list that collects winners one at a time. All timed
 * work runs as runnables on one Handler, and the runnables repost themselves, so clearing that
 * Handler is what stops them. Hiding or detaching the view does that clearing. Callers supply the
 * name pool and the winner list through the setters, and hiding also empties both lists in place
 * and resets the adapter.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.adapter.WinnerListAdapter;

import java.util.List;

public class LotteLayout extends RelativeLayout {

    /**
     * Bound to the looper of the thread that builds the view and shared by all three runnables, so
     * one removeCallbacksAndMessages(null) cancels every pending tick.
     */
    private Handler handler = new Handler();

    /**
     * Milliseconds between names in the scrolling box, about 33 names a second.
     */
    private final int scrollDelay = 30;

    private FrameLayout prepareLayout;
    private LinearLayout inProgressLayout;

    private ImageView countdownImage;
    private ImageView lightImage;

    private TextView lotteryNameView;
    private RecyclerView userListView;
    private WinnerListAdapter listAdapter;

    private List<String> userPools;
    /**
     * Next pool position to show; it wraps to 0 once it reaches the pool size.
     */
    private int userPoolIndex = 0;
    private List<String> winners;
    /**
     * Position of the next winner to reveal; it advances by one for each countdown cycle that
     * reaches 1.
     */
    private int winnerIndex = 0;

    public LotteLayout(Context context) {
        super(context);
        initViews();
    }

    public LotteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LotteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops all reposting runnables so that no tick touches these views after they leave the
        // window.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void initViews() {

        // Passing this as the root attaches the inflated children to this RelativeLayout, which
        // the findViewById calls below depend on.
        inflate(getContext(), R.layout.room_layout_lotte, this);

        prepareLayout = (FrameLayout) findViewById(R.id.layout_prepare);
        inProgressLayout = (LinearLayout) findViewById(R.id.layout_in_progress);

        countdownImage = (ImageView) findViewById(R.id.img_countdown);
        lightImage = (ImageView) findViewById(R.id.img_light);

        lotteryNameView = (TextView) findViewById(R.id.lottery_name);
        userListView = (RecyclerView) findViewById(R.id.rv_list);
        userListView.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new WinnerListAdapter(getContext());
        userListView.setAdapter(listAdapter);

        findViewById(R.id.prepare_close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLayout();
            }
        });
        findViewById(R.id.close_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLayout();
            }
        });
    }

    /**
     * Goes through the overridden setVisibility so that hiding also runs the cleanup.
     */
    private void hideLayout() {
        this.setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        // Showing always resets to the prepare panel with the in-progress panel hidden. Any other
        // value, INVISIBLE or GONE, cancels timed work and empties the adapter and both lists.
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            prepareLayout.setVisibility(VISIBLE);
            inProgressLayout.setVisibility(GONE);
        } else {
            handler.removeCallbacksAndMessages(null);
            if (listAdapter != null) {
                listAdapter.reset();
            }
            if (userPools != null) {
                // The field holds the caller's own list, so this empties the caller's list as
                // well.
                userPools.clear();
            }
            if (winners != null) {
                winners.clear();
            }
        }
    }

    public void setUserPoolsList(List<String> list) {
        // Keeps the reference, so later changes the caller makes to the list are seen by the
        // scroll tick.
        this.userPools = list;
    }

    public void setWinnerList(List<String> list) {
        this.winners = list;
    }

    /**
     * Shows the name at userPoolIndex and then advances. With three names the indices run 0, 1, 2,
     * 0 and so on. The tick reposts itself until it is removed or userPools is null.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (userPools != null) {
                if (userPoolIndex >= userPools.size()) {
                    userPoolIndex = 0;
                }
                lotteryNameView.setText(userPools.get(userPoolIndex));
                userPoolIndex++;
                handler.postDelayed(scrollRunnable, scrollDelay);
            }
        }
    };

    private boolean lightOn = true;
    /**
     * Switches between the two light drawables every 200 ms; lightOn selects which one is drawn
     * next.
     */
    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            lightImage.setImageResource(lightOn ? R.drawable.lotto_light1 : R.drawable.lotto_light2);
            lightOn = !lightOn;
            handler.postDelayed(blinkRunnable, 200);
        }
    };

    // Counts down 3-2-1; at 1 the next winner is shown, and it stops after the last winner.
    private int countdownValue = 3;
    /**
     * Ticks once a second in the order 3, 2, 1, 0, so each winner takes four seconds. With two
     * winners the ticks are 3, 2, 1 (first winner), 0, 3, 2, 1 (second winner), 0, and the loop
     * stops after that final 0.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            boolean doNext = true;
            int resId = R.drawable.lotto_countdown;
            if (countdownValue == 3) {
                // Name scrolling restarts at the start of every cycle and is removed again at 1,
                // so a winner's name stays in the box.
                handler.post(scrollRunnable);
                resId = R.drawable.lotto_3s;
            } else if (countdownValue == 2) {
                resId = R.drawable.lotto_2s;
            } else if (countdownValue == 1) {
                handler.removeCallbacks(scrollRunnable);
                resId = R.drawable.lotto_1s;
                if (winnerIndex < winners.size()) {
                    lotteryNameView.setText(winners.get(winnerIndex));
                    listAdapter.addWinner(winners.get(winnerIndex));
                    winnerIndex++;
                    // Scrolls as far down as the list allows, so the newest winner is in view.
                    userListView.scrollBy(0, Integer.MAX_VALUE);
                }
            } else if (countdownValue == 0) {
                resId = R.drawable.lotto_countdown;
                if (winnerIndex >= winners.size()) {
                    // The loop stops only at a 0 tick with no winners left; every other tick
                    // reposts.
                    doNext = false;
                }
            }
            countdownImage.setImageResource(resId);
            countdownValue--;
            // Wraps 0 back to 3 so the next cycle starts with the scroll.
            if (countdownValue < 0) {
                countdownValue = 3;
            }
            if (doNext) {
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

}
