/*
 * Shows large gift combos and user level-ups as up to three animated rows that slide in, stay for
 * a while and slide out. Push callbacks turn messages into GiftAnimationModel objects and hand
 * them to addGift. addGift updates a row with the same tag, fills a free row, or parks the model
 * in a capped pending list. A one-second timer reads each row's start time from a view tag and
 * slides out an expired row; when the slide-out ends the row is removed and fillGiftViews pulls
 * pending models into the freed slots.
 */
package tv.panda.live.panda.stream.views.gifanim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.image.ImageUtils;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.utils.GiftImageConfig;

public class GiftAnimationsLayout extends RelativeLayout implements PushManager.ComboMessageListener, PushManager.BroadcastListener {
    private static final String TAG = GiftAnimationsLayout.class.getSimpleName();
    /**
     * Upper bound on pendingGifts; a model with a new tag is dropped once 100 models are waiting.
     */
    private static final int QUEUE_SIZE = 100;
    /**
     * Price bands: onComboMessage ignores a combo below 999, 999 to 9998 gets the yellow
     * background and 10 s on screen, and 9999 or more gets red and 20 s.
     */
    private static final int MIN_TOP_GIFT = 999;
    private static final int MAX_TOP_GIFT = 9999;
    /**
     * Number of rows giftContainer may hold at once.
     */
    private static final int MAX_GIFT_DISPLAY = 3;

    private LinearLayout giftContainer;
    private TranslateAnimation inAnimation;
    /**
     * Package-private because StartAnimationRunnable starts it on the row being removed; one
     * instance is shared by every row, so removeGiftView replaces its listener on each removal.
     */
    TranslateAnimation outAnimation;
    private ScaleAnimationHelper scaleHelper;
    /**
     * Row views that were detached from the window and can be handed out again by obtainGiftView.
     */
    private List<View> recycledViews = new ArrayList<>();
    /**
     * FIFO of models waiting for a free row; getNextGift always takes index 0.
     */
    private List<GiftAnimationModel> pendingGifts = new ArrayList<>();
    /**
     * Runs the expiry check on its own thread; cancelled in onDetachedFromWindow.
     */
    private Timer timer;

    public GiftAnimationsLayout(Context context) {
        super(context);
        init(context);
    }

    public GiftAnimationsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftAnimationsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GiftAnimationsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor nothing is inflated, no push listener is registered and no timer
        // starts.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.pl_libpanda_panda_top_gift_animation_layout, this);
            // Views are bound before loadAnimations because that starts the timer with zero delay,
            // and the timer task reads giftContainer.
            bindViews();
            loadAnimations();
            registerListeners();
        }
    }

    private void bindViews() {
        giftContainer = findViewById(R.id.llgiftcontent);
    }

    private void loadAnimations() {
        inAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.pl_libpanda_gift_in);
        outAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.pl_libpanda_gift_out);
        scaleHelper = new ScaleAnimationHelper();
        startExpiryTimer();
    }

    private void registerListeners() {
        PushManager.getInstance().addComboMessageListener(this);
        PushManager.getInstance().addBroadcastListener(this);
    }

    private synchronized void fillGiftViews() {
        // Called after a row is removed; it asks for as many models as there are free rows.
        // Example: with one row left, addCounts is 2 and two models are pulled; getNextGift gives
        // null when the list runs dry, and addGift ignores null.
        if (pendingGifts == null || pendingGifts.size() == 0) return;

        int childCount = giftContainer.getChildCount();
        int addCounts = MAX_GIFT_DISPLAY - childCount;
        if (addCounts <= 0) {
            return;
        }
        for (int i = 0; i < addCounts; i++) {
            addGift(getNextGift());
        }
    }

    private synchronized GiftAnimationModel getNextGift() {
        GiftAnimationModel gift = null;
        // Removes and returns the oldest pending model, or returns null when none is waiting.
        if (pendingGifts.size() > 0) {
            gift = pendingGifts.get(0);
            pendingGifts.remove(0);
        }
        return gift;
    }

    private synchronized View obtainGiftView() {
        View view;
        // A fresh row gets a 20-pixel top margin and a detach listener, and that listener is the
        // only place views enter recycledViews, so a row returns to the pool when removeViewAt
        // takes it out of the container.
        if (recycledViews.size() <= 0) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_panda_item_gift_top_layout, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = 20;
            view.setLayoutParams(lp);
            view.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    recycledViews.add(v);
                }
            });
        } else {
            // Reuses the oldest recycled row; its margin and listener were set when it was first
            // inflated, and addGift resets the visible parts.
            view = recycledViews.get(0);
            recycledViews.remove(view);
        }
        return view;
    }

    private synchronized void removeGiftView(final int index) {
        // The view is captured now, but the index is used again when the slide-out ends.
        final View removeView = giftContainer.getChildAt(index);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // A failure here, such as an index that is no longer valid, is printed and
                    // swallowed so that fillGiftViews still runs.
                    giftContainer.removeViewAt(index);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                fillGiftViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ((Activity) getContext()).runOnUiThread(StartAnimationRunnable.create(this, removeView));
    }

    private synchronized void addGift(GiftAnimationModel model) {
        // getNextGift returns null when the pending list is empty.
        if (model == null) return;
        // Rows are tagged with model.tag, so a second combo with the same tag finds its row
        // already on screen and takes the update path.
        final View giftView = giftContainer.findViewWithTag(model.tag);
        final AppCompatTextView tvNickName;
        final LinearLayout giftLayout;
        LinearLayout userLayout;
        SimpleDraweeView giftIv;
        AppCompatTextView tvGiftName;
        final AppCompatTextView giftNum;
        LinearLayout textBgLayout;
        String giftImageUrl;
        int currentGiftValue;
        if (giftView == null) {
            if (giftContainer.getChildCount() < MAX_GIFT_DISPLAY) {
                View itemView = obtainGiftView();
                itemView.setTag(model.tag);
                // Level-up rows hide the gift layout and show the user layout with both level
                // texts and a fixed upgrade image.
                if (model.isUpgrade) {
                    giftLayout = itemView.findViewById(R.id.iv_gift_top_item_color_layout);
                    userLayout = itemView.findViewById(R.id.ll_user_upgrade);
                    giftLayout.setVisibility(View.GONE);
                    userLayout.setVisibility(View.VISIBLE);
                    AppCompatTextView textView = userLayout.findViewById(R.id.tv_user_upgrade);
                    AppCompatTextView oldLevel = userLayout.findViewById(R.id.tv_old_level);
                    AppCompatTextView newLevel = userLayout.findViewById(R.id.tv_new_level);
                    oldLevel.setText(model.oldLevel);
                    newLevel.setText(model.newLevel);
                    textView.setText(model.nickName);
                    giftIv = itemView.findViewById(R.id.iv_gift_top_item_img);
                    giftIv.setImageResource(R.drawable.pl_libpanda_user_upgrade);
                    tvNickName = itemView.findViewById(R.id.tv_gift_top_item_nick_name);
                    // The nickname view's tag holds the display start time as a Long, and the
                    // expiry timer reads it, so level-up rows set it too.
                    tvNickName.setTag(System.currentTimeMillis());
                    giftContainer.addView(itemView);
                    giftContainer.invalidate();
                    itemView.startAnimation(inAnimation);
                    // inAnimation is one shared instance; this replaces whatever listener a gift
                    // row left on it, so a level-up row gets no count pulse.
                    inAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    giftLayout = itemView.findViewById(R.id.iv_gift_top_item_color_layout);
                    userLayout = itemView.findViewById(R.id.ll_user_upgrade);
                    giftLayout.setVisibility(View.VISIBLE);
                    userLayout.setVisibility(View.GONE);
                    tvNickName = itemView.findViewById(R.id.tv_gift_top_item_nick_name);
                    giftIv = itemView.findViewById(R.id.iv_gift_top_item_img);
                    tvGiftName = itemView.findViewById(R.id.tv_gift_top_item_gift_name);
                    giftNum = itemView.findViewById(R.id.tv_gift_top_item_gift_counts);
                    textBgLayout = itemView.findViewById(R.id.iv_gift_top_item_color_layout);

                    // 999 is the fallback when the price is not a number, which puts the row in
                    // the yellow band; a price below 999 leaves the row's current background
                    // unchanged.
                    currentGiftValue = 999;
                    try {
                        currentGiftValue = Integer.parseInt(model.price);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (currentGiftValue >= MIN_TOP_GIFT && currentGiftValue < MAX_TOP_GIFT) {
                        // 黄色背景
                        textBgLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.pl_libpanda_bg_gift_top_item_bg_yellow));
                    } else if (currentGiftValue >= MAX_TOP_GIFT) {
                        // 红色背景
                        textBgLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.pl_libpanda_bg_gift_top_item_bg_red));
                    }
                    tvNickName.setText(model.nickName);
                    // An http or https icon URL is loaded at 36 by 36, and any other result falls
                    // back to the bundled default gift image.
                    giftImageUrl = GiftImageConfig.getInstance(getContext()).getIconUrl(getContext().getApplicationContext(), model.giftId);
                    if (ImageUtils.isHttpOrHttpsUrl(giftImageUrl)) {
                        ImageLoader
                                .getInstance()
                                .displayImage(giftIv,
                                        36.0F,
                                        36.0F,
                                        giftImageUrl);
                    } else {
                        ImageLoader
                                .getInstance()
                                .displayImageRes(giftIv,
                                        36.0F,
                                        36.0F,
                                        R.drawable.pl_libpanda_gift_default_img_top);
                    }
                    tvGiftName.setText(model.giftName);
                    giftNum.setText("x" + model.giftCounts);
                    // These tags hold the row's state: the start time for expiry, the price that
                    // sets the expiry length, and the count string the update path compares
                    // against.
                    tvNickName.setTag(System.currentTimeMillis());
                    tvGiftName.setTag(model.price);
                    giftNum.setTag(model.giftCounts);
                    giftContainer.addView(itemView);
                    giftContainer.invalidate();
                    itemView.startAnimation(inAnimation);
                    // When the slide-in ends, the count text gets its scale pulse.
                    inAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            scaleHelper.playScaleAnimation(giftNum);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            } else {// 将多的gift 保存到队列中去，最多100个
                if (pendingGifts.size() == 0) {
                    pendingGifts.add(model);
                } else {
                    boolean isAdd = true;
                    // A queued model with the same tag is merged instead of queued twice. Its
                    // count is replaced when the new count is at least as large; otherwise the new
                    // model is dropped. Example: queued "5" and new "8" leave one entry with 8,
                    // while a new "3" is discarded. If the queued count does not parse, both
                    // values stay 0 and the new count is taken.
                    for (int i = 0; i < pendingGifts.size(); i++) {
                        GiftAnimationModel modelQueue = pendingGifts.get(i);
                        if (modelQueue != null && modelQueue.tag.equals(model.tag)) {
                            int queueCountsValue = 0, newGiftCountsValue = 0;
                            try {
                                queueCountsValue = Integer.parseInt(modelQueue.giftCounts);
                                newGiftCountsValue = Integer.parseInt(model.giftCounts);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            if (newGiftCountsValue >= queueCountsValue) {
                                modelQueue.giftCounts = model.giftCounts;
                                isAdd = false;
                            } else {
                                isAdd = false;
                            }
                            break;
                        } else {
                            isAdd = true;
                        }
                    }
                    // isAdd stays true only when no queued model had this tag; the model then
                    // joins the end of the list while fewer than QUEUE_SIZE are waiting.
                    if (isAdd && pendingGifts.size() < QUEUE_SIZE) {
                        pendingGifts.add(model);
                    }
                }
            }
        } else {
            final AppCompatTextView giftName = giftView.findViewById(R.id.tv_gift_top_item_gift_name);
            tvNickName = giftView.findViewById(R.id.tv_gift_top_item_nick_name);
            giftNum = giftView.findViewById(R.id.tv_gift_top_item_gift_counts);

            // The previous count comes from the tag set when the row was filled or last updated,
            // not from the displayed "x" text.
            final String oldGiftCounts = (String) giftNum.getTag();

            int oldGiftCountsValue = 0, newGiftCountsValue = 0;
            try {
                oldGiftCountsValue = Integer.parseInt(oldGiftCounts);
                newGiftCountsValue = Integer.parseInt(model.giftCounts);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Only a count that did not go down is shown. Example: with old 10, new 12 updates the
            // text, restarts the nickname timestamp so the row's display time starts over, and
            // pulses the count; new 8 changes nothing. Values that fail to parse stay 0.
            if (newGiftCountsValue >= oldGiftCountsValue) {
                giftNum.setText("x" + model.giftCounts);
                giftName.setTag(model.price);
                tvNickName.setTag(System.currentTimeMillis());
                giftNum.setTag(model.giftCounts);
                scaleHelper.playScaleAnimation(giftNum);
            }
        }
    }

    private void startExpiryTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, not the UI thread, once per second.
                for (int i = 0; i < giftContainer.getChildCount(); i++) {
                    View view = giftContainer.getChildAt(i);
                    AppCompatTextView tvNickName = view.findViewById(R.id.tv_gift_top_item_nick_name);
                    AppCompatTextView giftName = view.findViewById(R.id.tv_gift_top_item_gift_name);
                    LinearLayout userLayout = view.findViewById(R.id.ll_user_upgrade);
                    long time;
                    // A gift row (user layout hidden) stays 10 s, or 20 s when its price tag is
                    // 9999 or more, and level-up rows stay 10 s. A price tag that does not parse
                    // counts as 999, which gives 10 s.
                    if (userLayout.getVisibility() == View.GONE) {
                        int priceValue = 999;
                        try {
                            String priceTag = (String) giftName.getTag();
                            priceValue = Integer.parseInt(priceTag);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        if (priceValue >= MIN_TOP_GIFT && priceValue < MAX_TOP_GIFT) {
                            time = 10000;
                        } else if (priceValue >= MAX_TOP_GIFT) {
                            time = 20000;
                        } else {
                            time = 10000;
                        }
                    } else {
                        time = 10000;
                    }
                    long nowTime = System.currentTimeMillis();
                    // If the start-time tag cannot be read as a long, upTime stays at now plus
                    // time, so timeRunning is negative and the row is not removed on this tick.
                    long upTime = time + nowTime;
                    try {
                        upTime = (long) tvNickName
                                .getTag();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // Example: a row priced 20000 that started 20.5 s ago gives timeRunning 20500,
                    // which is at least 20000, so the row is removed.
                    long timeRunning = nowTime - upTime;
                    if (timeRunning >= time) {
                        removeGiftView(i);
                        // At most one row starts its slide-out per tick; the next expired row
                        // waits for a later run.
                        break;
                    }
                }
            }

        };

        timer = new Timer();
        // First run is immediate, then every 1000 ms.
        timer.schedule(task, 0, 1000);
    }


    @Override
    public void onComboMessage(PushMessage pushMessage) {
        // Only combos priced 999 or more are shown; a price that is not a number stays 0 and the
        // message is dropped.
        if (pushMessage != null) {
            int priceValue = 0;
            String price = pushMessage.giftPrice;
            try {
                priceValue = Integer.parseInt(price);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (priceValue >= MIN_TOP_GIFT) {
                String userId = pushMessage.rid;
                String giftId = pushMessage.giftId;
                String giftGroup = pushMessage.giftGroup;
                // The tag joins rid, gift id and gift group, so repeats of the same combo update
                // one row or one queued entry; the count to show comes from the message content.
                String giftTag = userId + giftId + giftGroup;
                String nickName = pushMessage.nickName;
                String giftName = pushMessage.giftName;
                String giftCounts = pushMessage.content;
                GiftAnimationModel model = new GiftAnimationModel();
                model.tag = giftTag;
                model.giftId = giftId;
                model.nickName = nickName;
                model.giftName = giftName;
                model.giftCounts = giftCounts;
                model.price = price;
                addGift(model);
            }
        }
    }

    @Override
    public void onSystemNotice(String content) {
        // A level-up notice must be JSON with non-empty new_level, old_level and nickName;
        // malformed JSON or an empty field is ignored.
        if (!TextUtils.isEmpty(content)) {
            JSONObject object;
            try {
                object = new JSONObject(content);
            } catch (JSONException e) {
                return;
            }
            String newLevel = object.optString("new_level", "");
            String oldLevel = object.optString("old_level", "");
            String nickName = object.optString("nickName", "");
            if (!TextUtils.isEmpty(newLevel) && !TextUtils.isEmpty(oldLevel) && !TextUtils.isEmpty(nickName)) {
                GiftAnimationModel model = new GiftAnimationModel();
                model.isUpgrade = true;
                model.newLevel = newLevel;
                model.oldLevel = oldLevel;
                model.nickName = nickName;
                // The tag is the current time in milliseconds, so level-ups arriving in different
                // milliseconds get separate rows rather than being merged.
                model.tag = System.currentTimeMillis() + "";
                addGift(model);
            }
        }
    }

    /**
     * Keeps at most one count pulse running at a time.
     */
    private class ScaleAnimationHelper {

        private Animator currentAnimator = null;

        public void playScaleAnimation(View view) {
            // The previous pulse loses its listeners and is ended, which jumps its view to scale
            // 1.0, before the new pulse starts.
            if (currentAnimator != null) {
                currentAnimator.removeAllListeners();
                currentAnimator.end();
                currentAnimator.cancel();
            }
            // Both axes go from 1.3 to 1.0 over 200 ms with an overshoot, so the count briefly
            // pops.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.3F, 1.0F});
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.3F, 1.0F});
            AnimatorSet animSet = new AnimatorSet();
            currentAnimator = animSet;
            animSet.setDuration(200L);
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.playTogether(new Animator[]{anim1, anim2});
            animSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from the push singleton so messages stop reaching a detached view, and stops
        // the expiry timer.
        PushManager.getInstance().removeComboMessageListener(this);
        PushManager.getInstance().removeBroadcastListener(this);
        if (timer != null) {
            timer.cancel();
        }
    }

}
