/*
 * Shows user-enter and hero open/renewal notifications one at a time, sliding each in from the
 * left and then fading it out. Notifications come from EventBus EnterRoomInfo events and
 * PushManager rank callbacks, both registered only while the view is attached; each is wrapped
 * with a type key that selects the EnterNotifyView that renders it. The showing flag serializes
 * display: enqueueNotify starts a show only when idle, and the end of each fade clears the flag
 * and pulls the next queued item.
 */
package tv.panda.live.panda.stream.views.enterRoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.util.ArrayDeque;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.panda.R;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.stream.views.enterRoom.enter.UserEnterBean;
import tv.panda.live.panda.stream.views.enterRoom.enter.UserEnterView;
import tv.panda.live.panda.stream.views.enterRoom.hero.HeroNotifyBean;
import tv.panda.live.panda.stream.views.enterRoom.hero.HeroNotifyView;
import tv.panda.live.panda.stream.views.enterRoom.notifybean.BaseNotifyBean;
import tv.panda.live.panda.stream.views.enterRoom.notifybean.HeroOpenOrRenewalBean;
import tv.panda.live.panda.stream.views.enterRoom.notifybean.NotifyWrapper;
import tv.panda.live.util.ViewUtil;
import tv.panda.live.wukong.entities.EnterRoomInfo;

/**
 * 进房间、贵族开通及续费提示View
 */
public class EnterRoomView extends FrameLayout implements PushManager.RankListener {
    private FrameLayout notifyContainer;

    private Queue<NotifyWrapper<? extends BaseNotifyBean>> notifyQueue;
    private boolean showing = false;
    /**
     * Key 1 renders user-enter beans and key 2 hero beans; one view per key is reused for every
     * notification of that type.
     */
    private SparseArray<EnterNotifyView> notifyViews;

    public EnterRoomView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public EnterRoomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EnterRoomView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        notifyQueue = new ArrayDeque<>();
        notifyViews = new SparseArray<>();
        notifyViews.append(1, new UserEnterView(getContext()));
        notifyViews.append(2, new HeroNotifyView(getContext()));
        LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_view_enterroom, this, true);
        notifyContainer = (FrameLayout) findViewById(R.id.fl_notify_container);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister calls in onDetachedFromWindow, so a detached view receives
        // neither kind of event.
        EventBus.getDefault().register(this);
        PushManager.getInstance().addRankListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        PushManager.getInstance().removeRankListener(this);
    }

    /**
     * Offers the item and starts showing it right away when nothing is on screen; otherwise it
     * waits for the current fade to finish.
     */
    public synchronized void enqueueNotify(NotifyWrapper<? extends BaseNotifyBean> notifyInfo) {
        // Items are rejected once the queue already holds more than 100, so the queue grows to at
        // most 101 entries.
        if (notifyInfo == null || notifyQueue.size() > 100) {
            return;
        }
        notifyQueue.offer(notifyInfo);
        if (!showing) {
            showNextNotify();
        }
    }

    @SuppressWarnings("unchecked")
    private void showNextNotify() {
        NotifyWrapper notifyInfo;
        // Polls until a view accepts its bean; rejected items are discarded, not requeued.
        while ((notifyInfo = notifyQueue.poll()) != null) {
            EnterNotifyView notifyView = notifyViews.get(notifyInfo.type);
            if (notifyView.tryShow(notifyInfo.bean)) {
                break;
            }
        }
        // The queue ran dry without an accepted item, so showing stays false and the next enqueue
        // starts a show again.
        if (notifyInfo == null) {
            return;
        }
        // notifyInfo now holds the accepted item, so its view is placed alone in the cleared
        // container.
        EnterNotifyView notifyView = notifyViews.get(notifyInfo.type);
        notifyContainer.removeAllViews();
        notifyContainer.addView(notifyView.getView());

        animateNotify();
    }

    private synchronized void animateNotify() {
        notifyContainer.setVisibility(VISIBLE);
        // Measured with unspecified specs to get the natural width before layout places the
        // container.
        notifyContainer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        float notifyWidth = notifyContainer.getMeasuredWidth() * 1.0f;
        float margin = ViewUtil.dip2px(getContext(), 8.0f);
        float distance = notifyWidth + margin;
        // Example: a 300px-wide notice with an 8dp margin at density 3 (24px) starts at -324,
        // fully past the left edge, and slides to 25.
        float start = -distance;
        notifyContainer.setTranslationX(start);
        // Restores the opacity that the previous fade left at 0.
        notifyContainer.setAlpha(1);

        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(notifyContainer, "translationX", start, 25);
        translateAnim.setDuration(700);
        ObjectAnimator hideAnim = ObjectAnimator.ofFloat(notifyContainer, "alpha", 1, 0);
        hideAnim.setDuration(500);
        // Played after the slide, so the notice holds for 1.7 s and fades for 0.5 s, about 2.9 s
        // per notification in all.
        hideAnim.setStartDelay(1700);
        hideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                showing = false;
                notifyContainer.setVisibility(GONE);
                // Chains the next notification from the end of this one; this is what drains the
                // queue.
                showNextNotify();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(translateAnim, hideAnim);
        set.start();
        showing = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnterRoomInfo enterRoomInfo) {
        // Enter events with hightLevel 1 produce no notice.
        if (enterRoomInfo == null || enterRoomInfo.hightLevel == 1) {
            return;
        }
        UserEnterBean enterBean = new UserEnterBean();
        enterBean.userLevel = enterRoomInfo.level;
        enterBean.nickName = enterRoomInfo.nickName;
        enterBean.tag = enterRoomInfo.ranktext;
        enterBean.rid = enterRoomInfo.rid;
        enterBean.message = enterRoomInfo.text;
        enterBean.heroLevel = enterRoomInfo.vip_level;
        enterBean.heroIconName = enterRoomInfo.vip_cate;

        NotifyWrapper<UserEnterBean> notifyInfo = new NotifyWrapper<>();
        notifyInfo.type = 1;
        notifyInfo.bean = enterBean;
        enqueueNotify(notifyInfo);
    }

    @Override
    public void onRankUpdated(String content, String fromUser) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // A null result from parse drops the update.
        HeroOpenOrRenewalBean openOrRenewalBean = HeroOpenOrRenewalBean.parse(content);
        if (openOrRenewalBean == null) {
            return;
        }
        HeroNotifyBean notifyBean = new HeroNotifyBean();
        // Renew "1" becomes 2; any other value, including null, becomes 1.
        notifyBean.type = "1".equals(openOrRenewalBean.renew) ? 2 : 1;
        notifyBean.name = fromUser;
        notifyBean.welcomeText = openOrRenewalBean.giftName;
        notifyBean.iconName = openOrRenewalBean.vipCategory;
        int level = 0;
        // Any parse failure, including a null vipLevel, leaves the level at 0; for example " 3 "
        // becomes 3.
        try {
            level = Integer.parseInt(openOrRenewalBean.vipLevel.trim());
        } catch (Exception ignore) {
        }
        notifyBean.level = level;

        NotifyWrapper<HeroNotifyBean> notifyInfo = new NotifyWrapper<>();
        notifyInfo.type = 2;
        notifyInfo.bean = notifyBean;
        enqueueNotify(notifyInfo);
    }
}
