/*
 * Queues incoming gifts and plays them in a column of animation slots, each slot driven by a
 * GiftAnimator. A sent gift first joins a running animator of the same gift as a combo. Failing
 * that, it merges into a pending gift with the same name and sender. Otherwise it goes into a
 * queue kept highest price first. Invisible slots take gifts from the head of that queue when a
 * gift is added or an animator ticks. Gift handling holds the LiveGiveGiftView.class lock, while
 * slot adding and dismissing use the separate lock field.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;
import com.pridatra.videolivecore.net.info.GiftInfo;
import com.pridatra.videolivecore.net.info.GiftListResponse;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.event.GiftEvent;
import com.pridatra.videoliveplatform.model.GiftAnimationModel;
import com.pridatra.videoliveplatform.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Vertical stack of gift animation slots. The attrs constructor registers this view with EventBus.getDefault(),
 * onDetachedFromWindow unregisters it and onAttachedToWindow registers it again; gifts and the gift list arrive through
 * onEventMainThread.
 */
public class LiveGiveGiftView extends LinearLayout implements GiftCallback {
    private Context context;
    /**
     * Gift catalogue from the last TYPE_GIFT_LIST event, handed to each new GiftAnimator;
     * animators created before that event get null.
     */
    private List<GiftInfo> giftInfos;
    /**
     * Gifts waiting for a free slot, ordered by enqueueGift from highest price down; fillIdleViews
     * always takes index 0.
     */
    private ArrayList<GiftAnimationModel> pendingGifts;
    /**
     * Animators bound to slots; finished ones stay here until removeFinishedAnimators prunes them.
     */
    private ArrayList<GiftAnimator> runningAnimators;

    /**
     * Set in onLayout to the column width and the first slot's height, and passed to every new
     * animator.
     */
    private int viewWidth, viewHeight;

    public LiveGiveGiftView(Context context) {
        super(context, null);
        pendingGifts = new ArrayList<GiftAnimationModel>();
        runningAnimators = new ArrayList<GiftAnimator>();
    }

    public LiveGiveGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pendingGifts = new ArrayList<GiftAnimationModel>();
        runningAnimators = new ArrayList<GiftAnimator>();
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        pendingGifts.clear();
        runningAnimators.clear();
        EventBus.getDefault().register(this);
        // Three slots start invisible, which is how fillIdleViews recognises a free one.
        for (int i = 0; i < 3; i++) {
            View giftAnimatorView = View.inflate(this.context, R.layout.room_gift_animation_view, null);
            giftAnimatorView.setVisibility(View.INVISIBLE);
            addView(giftAnimatorView);
        }
    }

    private void showGift(GiftAnimationModel gift) {
        boolean combo = false;
        GiftAnimator animator = null;

        // Pruning first keeps a finished animator from absorbing the new gift as a combo.
        removeFinishedAnimators();

        if (runningAnimators.size() > 0) {
            for (int i = 0; i < runningAnimators.size(); i++) {
                animator = runningAnimators.get(i);
                if (animator.isSameGift(gift)) {
                    combo = true;
                    break;
                }
            }

            // The combo flag is needed because after a miss, animator still points at the last
            // list entry.
            if (combo && animator != null) {
                animator.addCombo(gift);
            } else {
                addGift(gift);
            }
        } else {
            addGift(gift);
        }
    }

    // Keeps the pending gifts ordered by price, highest first.
    private void enqueueGift(GiftAnimationModel gift) {
        boolean equalValue = false;
        int index = -1;

        if (pendingGifts.size() > 0) {
            int dupCount = -1;
            // Walks from the top: a lower-priced entry ends the scan and the gift goes before it,
            // while each equal price moves index to that tie. E.g. prices [10, 5, 5, 2] and a new
            // 5: ties at 1 and 2, then 2 is lower, so it lands at 3, giving [10, 5, 5, 5, 2].
            // Equal prices thus keep arrival order, and a gift cheaper than all, e.g. 1 into [10,
            // 5], is appended.
            for (int i = 0; i < pendingGifts.size(); i++) {
                GiftAnimationModel gam = pendingGifts.get(i);
                if (gift.getPrice() > gam.getPrice()) {
                    equalValue = false;
                    index = i;
                    break;
                } else if (gift.getPrice() == gam.getPrice()) {
                    equalValue = true;
                    index = i;
                    dupCount++;
                }
            }

            if (!equalValue && index != -1) {
                pendingGifts.add(index, gift);
            } else if (equalValue && index != -1) {
                // never insert past the end of the list
                pendingGifts.add(Math.min(index + 1, pendingGifts.size()), gift);
            } else {
                pendingGifts.add(gift);
            }
        } else {
            pendingGifts.add(gift);
        }
    }

    /**
     * Binds each invisible slot, top to bottom, to the current queue head, so the most expensive
     * waiting gifts start first; slots stay idle once the queue is empty.
     */
    private void fillIdleViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v.getVisibility() == View.INVISIBLE && pendingGifts.size() > 0) {
                GiftAnimationModel gift = pendingGifts.get(0);
                GiftAnimator al = new GiftAnimator(context, viewWidth, viewHeight, v, gift, giftInfos);
                al.setCallback(this);
                pendingGifts.remove(0);
                runningAnimators.add(al);
            }
        }
    }

    private void removeFinishedAnimators() {
        Iterator<GiftAnimator> iterator = runningAnimators.iterator();
        while (iterator.hasNext()) {
            GiftAnimator animator = iterator.next();
            if (animator.isFinished()) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onAnimationTick() {
        // Same class lock as the send-gift path in onEventMainThread, so a tick's pruning and
        // refilling don't interleave with showGift.
        synchronized (LiveGiveGiftView.class) {
            removeFinishedAnimators();
            fillIdleViews();
        }
    }

    /**
     * Copies the new gift's trimmed combo onto a pending gift with the same name and sender nick.
     * If reading or trimming that combo throws, the gift is queued as a separate entry instead.
     * Ends with refresh so a free slot can start at once.
     */
    public void addGift(GiftAnimationModel gift) {
        boolean combo = false;
        int index = -1;
        GiftAnimationModel model = null;
        if (pendingGifts.size() > 0) {
            for (int i = 0; i < pendingGifts.size(); i++) {
                model = pendingGifts.get(i);
                if (gift.getGiftName().equals(model.getGiftName()) && gift.getFromUserNick().equals(model.getFromUserNick())) {
                    combo = true;
                    try {
                        model.setCombo(gift.getCombo().trim());
                    } catch (Exception e) {
                        model = null;
                    }

                    index = i;
                    break;
                }
            }

            if (combo && model != null && index != -1) {
                pendingGifts.set(index, model);
            } else {
                enqueueGift(gift);
            }
        } else {
            enqueueGift(gift);
        }

        refresh();
    }

    public void refresh() {
        fillIdleViews();
    }

    /**
     * Set in onLayout when the column is shorter than 45dp per slot; dismissOldestView acts only
     * while it is true.
     */
    boolean overflowing = false;

    Object lock = new Object();

    /**
     * With three slots and too little height, hides the top slot, drops the oldest animator if
     * three are running, and posts ShrinkGiftViewsRunnable to the view's message queue.
     */
    public void dismissOldestView() {
        synchronized (lock) {
            if (overflowing && getChildCount() == 3) {
                View v = getChildAt(0);
                v.setVisibility(View.INVISIBLE);
                if (runningAnimators.size() >= 3) {
                    runningAnimators.remove(0);
                }
                post(new ShrinkGiftViewsRunnable(this));
            }
        }
    }

    /**
     * Only when exactly two slots remain: inflates a third, invisible so it counts as free, and
     * posts AppendGiftViewRunnable with it.
     */
    public void appendView() {
        synchronized (lock) {
            if (getChildCount() == 2) {
                final View giftAnimatorView = View.inflate(context, R.layout.room_gift_animation_view, null);
                giftAnimatorView.setVisibility(View.INVISIBLE);
                post(new AppendGiftViewRunnable(this, giftAnimatorView));
            }
        }
    }

    /**
     * True only after onDetachedFromWindow removed the registration, so reattaching restores it
     * without registering twice.
     */
    private boolean unregisteredOnDetach = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (unregisteredOnDetach) {
            unregisteredOnDetach = false;
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            unregisteredOnDetach = true;
        }
    }

    /**
     * EventBus calls this on the main thread because of the method name. A gift list replaces
     * giftInfos, and a sent gift goes through showGift under the class lock; other types and data
     * of the wrong class are ignored.
     */
    public void onEventMainThread(GiftEvent event) {
        if (event.getType().equals(GiftEvent.TYPE_GIFT_LIST)) {
            Object eo = event.getData();
            if (eo != null && eo instanceof GiftListResponse) {
                giftInfos = ((GiftListResponse) eo).giftList;
            }
        } else if (event.getType().equals(GiftEvent.TYPE_SEND_GIFT)) {
            Object eo = event.getData();
            if (eo != null && eo instanceof GiftAnimationModel) {
                synchronized (LiveGiveGiftView.class) {
                    showGift((GiftAnimationModel) eo);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        viewWidth = getWidth();
        if (getChildCount() > 0) {
            View v = getChildAt(0);
            viewHeight = v.getHeight();
        }
        int height = getHeight();
        if (height != 0) {
            // Example: three slots need 135dp, so a 120dp tall column sets overflowing. A height
            // of 0, before the first real layout, leaves the flag as it was.
            if (height < DensityUtil.dip2px(context, 45 * getChildCount())) {
                overflowing = true;
            } else {
                overflowing = false;
            }
        }
    }
}
