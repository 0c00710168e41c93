/*
 * Shows gift animations in a vertical stack of up to three rows. Gift models arrive through
 * EventBus and reach showGift. A running GiftView that reports isSameGift is updated in place.
 * Otherwise addGift merges the new combo into a pending entry with the same gift name and sender,
 * or queues the model by price. dispatchGifts then hands queue heads to INVISIBLE rows, and each
 * GiftView reports back through onGiftFinished so its row can be refilled. onLayout records the
 * sizes GiftView needs and sets overflowing, which removeTopView and addChildView use to drop or
 * restore a row around the keyboard.
 */
package com.pridatra.videoliveplatform.view.layout;

import de.greenrobot.event.EventBus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.model.gift.GiftAnimationModel;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.view.GiftView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.panda.utils.DimenUtils;

public class LiveGiveGiftView extends LinearLayout implements GiftView.GiftViewListener {

    private int width;
    private int itemHeight;
    private List<PropInfo.PropData> propList;
    private ArrayList<GiftAnimationModel> pendingGifts = new ArrayList<>();    //待展示的礼物
    private ArrayList<GiftView> activeViews = new ArrayList<>();    //正在展示的View
    /**
     * Maps each row View to the GiftView created for it, so that removeTopView can find the gift
     * shown in the row it removes.
     */
    private Map<View, GiftView> rowViews = new HashMap<>();
    private Context context;
    /**
     * Set in onLayout; removeTopView acts only while it is true.
     */
    boolean overflowing = false;
    /**
     * Guards adding and removing rows. The gift queue is guarded by LiveGiveGiftView.class
     * instead.
     */
    Object lock = new Object();

    /**
     * The two-argument constructor sets the context and orientation and adds the rows; the
     * view registers on the EventBus while attached.
     */
    public LiveGiveGiftView(Context context) {
        this(context, null);
    }

    public LiveGiveGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        pendingGifts.clear();
        activeViews.clear();
        // Every row starts INVISIBLE, which is the state dispatchGifts treats as free.
        for (int i = 0; i < 3; i++) {
            View view = View.inflate(context, R.layout.live_give_gift_layout, null);
            view.setVisibility(View.INVISIBLE);
            addView(view);
        }
    }

    /**
     * Finished views are purged first so they cannot match. The first active view that reports
     * isSameGift gets updateGift; otherwise the model goes through addGift.
     */
    private void showGift(GiftAnimationModel model) {
        removeFinishedViews();
        boolean containsModel = false;
        GiftView view = null;
        if (activeViews.size() > 0) {
            for (int i = 0; i < activeViews.size(); i++) {
                view = activeViews.get(i);
                if (view.isSameGift(model)) {
                    containsModel = true;
                    break;
                }
            }

            if (containsModel) {
                if (view != null)
                    view.updateGift(model);
            } else {
                addGift(model);
            }
        } else {
            addGift(model);
        }


    }

    // 根据礼物等级， 插入到合适的位置
    private void enqueueGift(GiftAnimationModel m) {
        // Inserts the model before the first pending gift with a lower price, or after the run of
        // equal prices. With prices [10, 5, 5, 1], adding 5 stops at the 1 and inserts at 2. With
        // [10, 5, 5], adding 5 gives index 2 and numOfSameLevel 1, so it goes at min(3, 3) = 3,
        // the end. A price above every entry lands at 0; a price below every entry is appended.
        boolean equal = false;
        int index = -1;
        int numOfSameLevel = -1;
        if (pendingGifts.size() > 0) {
            for (int i = 0; i < pendingGifts.size(); i++) {
                GiftAnimationModel model = this.pendingGifts.get(i);
                if (m.getPrice() > model.getPrice()) {
                    equal = false;
                    index = i;
                    break;
                }
                if (m.getPrice() == model.getPrice()) {
                    equal = true;
                    index = i;
                    numOfSameLevel++;
                }
            }
            if (!equal && index != -1)
                pendingGifts.add(index, m);
            else if (equal && index != -1) {
                pendingGifts.add(Math.min(index + numOfSameLevel, pendingGifts.size()), m);
            } else {
                pendingGifts.add(m);
            }
        } else {
            pendingGifts.add(m);
        }
    }

    /**
     * 将待展示队列中的礼物添加到正在播放的view中去
     */
    private void dispatchGifts() {
        // Each INVISIBLE row takes the head of the queue. Every GiftView is built with the width,
        // itemHeight and propList current at that moment, and width and itemHeight stay 0 until
        // the first onLayout.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.INVISIBLE && pendingGifts.size() > 0) {
                GiftAnimationModel model = pendingGifts.get(0);
                GiftView giftView = new GiftView(context, width, itemHeight, view, model, propList);
                giftView.setGiftViewListener(this);
                rowViews.put(view, giftView);
                pendingGifts.remove(0);
                activeViews.add(giftView);
            }
        }
    }


    private void removeFinishedViews() {
        Iterator<GiftView> iter = activeViews.iterator();
        while (iter.hasNext()) {
            GiftView view = iter.next();
            if (view.isFinished() == true) {
                iter.remove();
            }
        }
    }

    /**
     * Called by a GiftView. It runs under the same class lock as event handling, then frees
     * finished views and refills rows.
     */
    @Override
    public void onGiftFinished() {
        synchronized (LiveGiveGiftView.class) {
            removeFinishedViews();
            dispatchGifts();
        }
    }

    /**
     * 添加送礼逻辑
     */
    public void addGift(GiftAnimationModel model) {
        // A pending entry with the same gift name and sender nick takes the trimmed combo of the
        // new model instead of adding a queue entry. If setCombo or trim throws, pendant becomes
        // null and the model is queued as a new gift. Either way, dispatch follows immediately.
        if (pendingGifts.size() > 0) {
            int index = -1;
            boolean equal = false;
            GiftAnimationModel pendant = null;
            for (int i = 0; i < pendingGifts.size(); i++) {
                pendant = pendingGifts.get(i);
                if (model.getGiftName().equals(pendant.getGiftName()) && model.getFromUserNick().equals(pendant.getFromUserNick())) {
                    index = i;
                    equal = true;
                    try {
                        pendant.setCombo(model.getCombo().trim());
                    } catch (Exception ex) {
                        pendant = null;
                    }
                    break;
                }
            }

            if (equal && pendant != null && index != -1) {
                pendingGifts.set(index, pendant);
            } else {
                enqueueGift(model);
            }

        } else {
            enqueueGift(model);
        }
        refreshGifts();
    }

    public void refreshGifts() {
        dispatchGifts();
    }

    /**
     * Acts only while overflowing with exactly three rows. The first row is hidden at once and its
     * GiftView is dropped from rowViews, and also from activeViews when three or more are active.
     * The row itself is removed on the next loop, as whatever is child 0 at that time.
     */
    public void removeTopView() {
        synchronized (lock) {
            if (overflowing) {
                if (getChildCount() == 3) {
                    View topView = getChildAt(0);
                    topView.setVisibility(GONE);
                    GiftView topGift = rowViews.remove(topView);
                    if (activeViews.size() >= 3) {
                        activeViews.remove(topGift);
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            removeView(getChildAt(0));
                        }
                    });
                }
            }
        }
    }

    /**
     * Only when exactly two rows remain is a new INVISIBLE row inflated, so dispatchGifts can use
     * it; it is added on the next loop.
     */
    public void addChildView() {
        synchronized (lock) {
            if (getChildCount() == 2) {

                final View view = View.inflate(context, R.layout.live_give_gift_layout, null);
                view.setVisibility(INVISIBLE);
                post(new Runnable() {
                    @Override
                    public void run() {
                        addView(view);
                    }
                });

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view receives gift events only while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Prop info events replace propList, which later GiftViews receive. Animation models are shown
     * under the class lock shared with onGiftFinished.
     */
    public void onEventMainThread(PandaEventBusObject obj) {
        if (obj.getType().equals(PandaEventBusObject.LIVEGIFTURLARRAYLIST_TYPE)) {
            Object object = obj.getObj();
            if (object != null && object instanceof PropInfo) {
                PropInfo info = (PropInfo) object;
                propList = info.allData;
            }

        } else if (obj.getType().equals(PandaEventBusObject.LIVEGIFTANIMATIONMODEL_TYPE)) {
            Object object = obj.getObj();
            if (object != null && object instanceof GiftAnimationModel) {
                synchronized (LiveGiveGiftView.class) {
                    showGift((GiftAnimationModel) object);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: with three rows the threshold is 135 dp. A height equal to 120 dp in pixels
        // sets overflowing to true. A height of 0 leaves the previous value unchanged.
        width = getWidth();
        if (getChildCount() > 0) {
            itemHeight = getChildAt(0).getHeight();
        }
        int height = getHeight();
        if (height != 0) {
            if (height < DimenUtils.dpToPx(context, 45 * getChildCount())) {
                overflowing = true;
            } else {
                overflowing = false;
            }
        }
    }

}
