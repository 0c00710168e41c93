package tv.panda.hudong.library.biz.enterani;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.model.GlobalMsg;
import tv.panda.hudong.library.model.XYMsg;

/**
 * This HorizontalScrollView shows queued gift, lucky, guardian and global messages one after
 * another, each as an entry, an optional scroll and an exit.
 */
public class GiftMarqueeLayout extends HorizontalScrollView
        implements XYMsgHandler<GiftMarqueeLayout.GiftMarqueeMsg> {

    /**
     * Each constructor fills only one group of fields and leaves the rest null. Only messages
     * built with a non-null giftMsg are picked first by the looper.
     */
    public static class GiftMarqueeMsg {
        public XYMsg<GlobalMsg> globalMsg;
        public XYMsg<XYMsg.LuckyMsg> luckyMsg;
        public XYMsg<XYMsg.GiftMsg> giftMsg;
        public XYMsg<XYMsg.GiftComboMsg> giftComboMsg;
        public XYMsg<XYMsg.BuyGuardianMsg> buyGuardianMsg;
        public XYMsg<XYMsg.SiteGiftMsg> siteMsg;

        public GiftMarqueeMsg() {
        }

        public GiftMarqueeMsg(XYMsg<XYMsg.LuckyMsg> luckyMsg) {
            this.luckyMsg = luckyMsg;
        }

        public GiftMarqueeMsg(XYMsg<XYMsg.GiftMsg> giftMsg,
                              XYMsg<XYMsg.GiftComboMsg> giftComboMsg,
                              XYMsg<XYMsg.BuyGuardianMsg> buyGuardianMsg) {
            this.giftMsg = giftMsg;
            this.giftComboMsg = giftComboMsg;
            this.buyGuardianMsg = buyGuardianMsg;
        }

        public GiftMarqueeMsg(XYMsg<XYMsg.GiftMsg> giftMsg,
                              XYMsg<XYMsg.GiftComboMsg> giftComboMsg,
                              XYMsg<XYMsg.BuyGuardianMsg> buyGuardianMsg,
                              XYMsg<XYMsg.SiteGiftMsg> siteGiftMsg) {
            this.giftMsg = giftMsg;
            this.giftComboMsg = giftComboMsg;
            this.buyGuardianMsg = buyGuardianMsg;
            this.siteMsg = siteGiftMsg;
        }
    }

    /**
     * The listener waits for a lucky message's entry animation to end, optionally scrolls the
     * title/content line, then slides the whole view out. All views and the looper are held
     * through SoftReference, so a pending animation does not keep them reachable. Each step
     * returns early when a reference has been cleared.
     */
    private static class RedpackeAnimatorListener implements ValueAnimator.AnimatorListener {
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private int nNarrowingDistance;
        private SoftReference<TextView> mSoftTitle;
        private SoftReference<TextView> mSoftcontent;


        public RedpackeAnimatorListener(GiftMarqueeLayout glview) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(glview);
        }

        /**
         * init must be called before the entry animation ends; otherwise no exit runs and the
         * looper is never advanced.
         */
        public void init(XYMsgLooperEx<GiftMarqueeMsg> XYMsgLooper,
                         View animationView, int xPos) {
            this.mSoftXYMsgLooper = new SoftReference<>(XYMsgLooper);
            this.mSoftAnimationView = new SoftReference<>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView title, TextView content, int nNarrowingDistance) {
            this.mSoftcontent = new SoftReference<>(content);
            this.mSoftTitle = new SoftReference<>(title);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        private void executeLuckyScroll() {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }
            if (mSoftTitle == null || mSoftTitle.get() == null) {
                return;
            }

            if (mSoftcontent == null || mSoftcontent.get() == null) {
                return;
            }
            ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams) this.mSoftcontent.get().getLayoutParams();
            // The margin is applied before the scroll starts, so the content is already wide
            // enough when translationX reaches -nNarrowingDistance. For example, with a distance
            // of 120 the content moves from 0 to -120 px over 3 s.
            contentLp.rightMargin = -nNarrowingDistance;
            this.mSoftcontent.get().setLayoutParams(contentLp);
            ObjectAnimator mContentScollXAnimator = ObjectAnimator
                    .ofFloat(this.mSoftcontent.get(), "translationX", 0, -nNarrowingDistance);
            AnimatorSet mAnimatorSet = new AnimatorSet();
            mAnimatorSet.play(mContentScollXAnimator);
            mAnimatorSet.setDuration(3000);
            mAnimatorSet.start();
        }

        private void translationComboGiftXOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }
            ObjectAnimator localObjectAnimator = ObjectAnimator
                    .ofFloat(mSoftAnimationView.get(), "translationX", new float[]{xPos,
                            -mSoftAnimationView.get().getWidth()})
                    .setDuration(2500L);
            // The 3000 ms delay equals the duration of the optional content scroll. The exit
            // therefore starts only once the scroll has finished, about 5500 ms after the entry
            // animation ends. The listener is added after start(), which still works because the
            // end callback arrives on a later frame.
            localObjectAnimator.setStartDelay(3000L);
            localObjectAnimator.start();
            // The listener reuses the caller's SoftReference objects rather than wrapping the
            // layout and looper again.
            localObjectAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference, mSoftXYMsgLooper));
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // nNarrowingDistance stays 0 unless putScrollParam was called with a positive value.
            // In that case there is no content scroll, and only the delayed exit runs.
            if (nNarrowingDistance > 0) {
                executeLuckyScroll();
            }
            translationComboGiftXOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    private int[] getMarqueeLevelSevenFrameAnimIds() {
        // Array order is playback order. The sequence has no _030 entry, so it holds 35 ids, with
        // _029 followed directly by _031.
        return new int[]{
                R.drawable.hd_marquee_level_seven_anim_000,
                R.drawable.hd_marquee_level_seven_anim_001,
                R.drawable.hd_marquee_level_seven_anim_002,
                R.drawable.hd_marquee_level_seven_anim_003,
                R.drawable.hd_marquee_level_seven_anim_004,
                R.drawable.hd_marquee_level_seven_anim_005,
                R.drawable.hd_marquee_level_seven_anim_006,
                R.drawable.hd_marquee_level_seven_anim_007,
                R.drawable.hd_marquee_level_seven_anim_008,
                R.drawable.hd_marquee_level_seven_anim_009,
                R.drawable.hd_marquee_level_seven_anim_010,
                R.drawable.hd_marquee_level_seven_anim_011,
                R.drawable.hd_marquee_level_seven_anim_012,
                R.drawable.hd_marquee_level_seven_anim_013,
                R.drawable.hd_marquee_level_seven_anim_014,
                R.drawable.hd_marquee_level_seven_anim_015,
                R.drawable.hd_marquee_level_seven_anim_016,
                R.drawable.hd_marquee_level_seven_anim_017,
                R.drawable.hd_marquee_level_seven_anim_018,
                R.drawable.hd_marquee_level_seven_anim_019,
                R.drawable.hd_marquee_level_seven_anim_020,
                R.drawable.hd_marquee_level_seven_anim_021,
                R.drawable.hd_marquee_level_seven_anim_022,
                R.drawable.hd_marquee_level_seven_anim_023,
                R.drawable.hd_marquee_level_seven_anim_024,
                R.drawable.hd_marquee_level_seven_anim_025,
                R.drawable.hd_marquee_level_seven_anim_026,
                R.drawable.hd_marquee_level_seven_anim_027,
                R.drawable.hd_marquee_level_seven_anim_028,
                R.drawable.hd_marquee_level_seven_anim_029,
                R.drawable.hd_marquee_level_seven_anim_031,
                R.drawable.hd_marquee_level_seven_anim_032,
                R.drawable.hd_marquee_level_seven_anim_033,
                R.drawable.hd_marquee_level_seven_anim_034,
                R.drawable.hd_marquee_level_seven_anim_035
        };
    }

    /**
     * This is a FIFO queue with gift-first priority that hands one message at a time to a softly
     * held handler. The handler decides through its return value whether to wait for an animation
     * callback.
     */
    public class XYMsgLooperEx<T> {
        private SoftReference<XYMsgHandler<T>> softXYMsgHandler;
        private List<XYMsg<T>> xyMsgList = new ArrayList<>();
        private boolean isLooping;

        public XYMsgLooperEx(XYMsgHandler<T> msgHandler) {
            this.softXYMsgHandler = new SoftReference<>(msgHandler);
        }

        public void sendMsg(XYMsg<T> msg) {
            // A null message is ignored and does not start the loop.
            if (xyMsgList != null && msg != null) {
                xyMsgList.add(msg);
                checkAndStartLoop();
            }
        }

        private void checkAndStartLoop() {
            if (!isLooping) {
                handleNextMsg();
            }
        }

        public void handleNextMsg() {
            XYMsg<T> next = next();
            if (next != null) {
                if (softXYMsgHandler != null && softXYMsgHandler.get() != null) {
                    // The handler's return value decides whether the loop stays busy. While it is
                    // true, sendMsg only enqueues, and the next message waits until an exit
                    // listener calls handleNextMsg. If the handler has been collected, isLooping
                    // is left as it was and the message taken from the queue is dropped.
                    isLooping = softXYMsgHandler.get().handleMessage(next);
                }
            } else {
                // An empty queue ends the loop, so the next sendMsg is handled straight away
                // instead of waiting for an animation callback.
                isLooping = false;
            }
        }

        // Takes the first queued message that carries a gift message, otherwise the oldest one.
        private XYMsg<T> next() {
            if (xyMsgList != null && xyMsgList.size() > 0) {
                int index = 0;
                for (; index < xyMsgList.size(); index++) {
                    XYMsg<T> xyMsg = xyMsgList.get(index);
                    // Every queued message's data must be a GiftMarqueeMsg or null. The cast
                    // ignores T, so any other payload type throws here while the queue is being
                    // scanned.
                    GiftMarqueeMsg gifmsg = (GiftMarqueeMsg) xyMsg.data;
                    if (gifmsg != null && gifmsg.giftMsg != null) {
                        return xyMsgList.remove(index);
                    }
                }
                index = 0;
                // If no queued entry carries a giftMsg, the oldest entry is taken, including
                // entries whose data is null. Entries with a giftMsg jump ahead of everything
                // queued before them.
                return xyMsgList.remove(index);
            }
            return null;
        }


        public void clear() {
            if (xyMsgList != null) {
                if (xyMsgList.size() > 0) {
                    xyMsgList.clear();
                }
            }
        }
    }
    private static class GlobalAnimationListener implements ValueAnimator.AnimatorListener {
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;
        private int nNarrowingDistance;
        private SoftReference<TextView> tv_marquee_content;

        public GlobalAnimationListener(GiftMarqueeLayout glview) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(glview);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> XYMsgLooper,
                         View animationView, int xPos) {
            this.mSoftXYMsgLooper = new SoftReference<>(XYMsgLooper);
            this.mSoftAnimationView = new SoftReference<>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView tvMarqueeContent, int nNarrowingDistance) {
            this.tv_marquee_content = new SoftReference<>(tvMarqueeContent);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        private void executeScroll() {
            try {

                if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                    return;
                }
                if (tv_marquee_content == null || tv_marquee_content.get() == null) {
                    return;
                }

                ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams)this.tv_marquee_content.get().getLayoutParams();
                // A negative right margin lets the text view be laid out wider than its parent by
                // nNarrowingDistance. The hidden tail then exists and can be scrolled into view.
                contentLp.rightMargin = -nNarrowingDistance;
                this.tv_marquee_content.get().setLayoutParams(contentLp);
                ValueAnimator mContentScollXAnimator = ObjectAnimator
                        .ofFloat(this.tv_marquee_content.get(), "translationX", 0, -nNarrowingDistance);
                // The linear interpolator gives a constant speed, e.g. nNarrowingDistance 300 over
                // 3000 ms moves 100 px per second. The other listeners keep the default
                // interpolator, so their scroll eases in and out.
                mContentScollXAnimator.setInterpolator(new LinearInterpolator());

				AnimatorSet mAnimatorSet = new AnimatorSet();
				mAnimatorSet.play(mContentScollXAnimator);
				// The duration set on the AnimatorSet overrides the duration of each child
				// animator.
				mAnimatorSet.setDuration(3000);
				mAnimatorSet.start();

            } catch (Exception e) {
            }
        }

        private void translationOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }
            ObjectAnimator localObjectAnimator = ObjectAnimator
                    .ofFloat(mSoftAnimationView.get(), "translationX", new float[]{xPos,
                            -mSoftAnimationView.get().getWidth()}).setDuration(2500L);
            localObjectAnimator.setStartDelay(3000L);
            localObjectAnimator.start();
            localObjectAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference, mSoftXYMsgLooper));
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0) {
                executeScroll();
            }
            translationOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    private static class ClearAnimatorLisenter implements ValueAnimator.AnimatorListener {
        private SoftReference<GiftMarqueeLayout> layoutReference;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;

        private ClearAnimatorLisenter(SoftReference<GiftMarqueeLayout> layout,SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper) {
            this.layoutReference = layout;
            this.mSoftXYMsgLooper = mSoftXYMsgLooper;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The marquee view is removed before the looper advances, so the next message is
            // handled only after the current one is gone. If either soft reference has been
            // cleared, that step is skipped. A cleared looper stops the chain, and nothing calls
            // handleNextMsg again.
            if (layoutReference != null) {
                if (layoutReference.get() != null) {
                    layoutReference.get().removeMarqueeView();
                }
            }

            if (mSoftXYMsgLooper != null) {
                if (mSoftXYMsgLooper.get() != null) {
                    mSoftXYMsgLooper.get().handleNextMsg();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private static class ComboOutSoftAnimatorListener implements ValueAnimator.AnimatorListener {
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private int xPos;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;

        private int nNarrowingDistance;
        private SoftReference<TextView> mSoftcombo_gift_marquee_host_content;
        private SoftReference<ImageView>  mSoftcombo_gift_marquee_gift_ico;
        private SoftReference<TextView>  mSoftcombo_gift_marquee_combo_numbo;
        private SoftReference<TextView>  mSoftcombo_gift_marquee_subtitle_content;


        public ComboOutSoftAnimatorListener(GiftMarqueeLayout combolview
        ) {
            giftMarqueeLayoutSoftReference = new SoftReference<>(combolview);
        }

        public void init(XYMsgLooperEx<GiftMarqueeMsg> XYMsgLooper,
                         View animationView, int xPos) {
            this.mSoftXYMsgLooper = new SoftReference<>(XYMsgLooper);
            this.mSoftAnimationView = new SoftReference<>(animationView);
            this.xPos = xPos;
        }

        public void putScrollParam(TextView combo_gift_marquee_host_content,
                                ImageView combo_gift_marquee_gift_ico,
                                TextView combo_gift_marquee_combo_numbo,
                                TextView combo_gift_marquee_subtitle_content, int nNarrowingDistance) {
            this.mSoftcombo_gift_marquee_host_content = new SoftReference<>(combo_gift_marquee_host_content);
            this.mSoftcombo_gift_marquee_gift_ico = new SoftReference<>(combo_gift_marquee_gift_ico);
            this.mSoftcombo_gift_marquee_combo_numbo = new SoftReference<>(combo_gift_marquee_combo_numbo);
            this.mSoftcombo_gift_marquee_subtitle_content = new SoftReference<>(combo_gift_marquee_subtitle_content);
            this.nNarrowingDistance = nNarrowingDistance;
        }

        private void executeComboGiftScroll() {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }
            if (mSoftcombo_gift_marquee_host_content == null || mSoftcombo_gift_marquee_host_content.get() == null) {
                return;
            }
            if (mSoftcombo_gift_marquee_gift_ico == null || mSoftcombo_gift_marquee_gift_ico.get() == null) {
                return;
            }
            if (mSoftcombo_gift_marquee_combo_numbo == null || mSoftcombo_gift_marquee_combo_numbo.get() == null) {
                return;
            }
            if (mSoftcombo_gift_marquee_subtitle_content == null || mSoftcombo_gift_marquee_subtitle_content.get() == null) {
                return;
            }
            TextView combo_gift_marquee_send_static = (TextView) mSoftAnimationView.get().findViewById(R.id.combo_gift_marquee_send_static);
            ObjectAnimator mComboSendStatic = ObjectAnimator
                    .ofFloat(combo_gift_marquee_send_static, "translationX", 0, -nNarrowingDistance);
            ObjectAnimator mComboHostScollXAnimator = ObjectAnimator
                    .ofFloat(this.mSoftcombo_gift_marquee_host_content.get(), "translationX", 0, -nNarrowingDistance);
            ObjectAnimator mComboGiftIcoScollXAnimator = ObjectAnimator
                    .ofFloat(this.mSoftcombo_gift_marquee_gift_ico.get(), "translationX", 0, -nNarrowingDistance);
            ObjectAnimator mComboGiftNumboScollXAnimator = ObjectAnimator
                    .ofFloat(this.mSoftcombo_gift_marquee_combo_numbo.get(), "translationX", 0, -nNarrowingDistance);
            ObjectAnimator mComboGiftSubtitleScollXAnimator = ObjectAnimator
                    .ofFloat(this.mSoftcombo_gift_marquee_subtitle_content.get(), "translationX", 0, -nNarrowingDistance);
            AnimatorSet mAnimatorSet = new AnimatorSet();
            // All five views move by the same distance at the same time, so the combo line shifts
            // as one block. The send-static view is looked up from the animation view rather than
            // passed in.
            mAnimatorSet.play(mComboSendStatic).with(mComboHostScollXAnimator).with(mComboGiftIcoScollXAnimator).with(mComboGiftNumboScollXAnimator).with(mComboGiftSubtitleScollXAnimator);
            mAnimatorSet.setDuration(3000);
            mAnimatorSet.start();
            // Here the margin change is made after the set starts, unlike the other scroll
            // methods; the new layout takes effect on a later layout pass.
            ViewGroup.MarginLayoutParams contentLp = (ViewGroup.MarginLayoutParams)this.mSoftcombo_gift_marquee_subtitle_content.get().getLayoutParams();
            contentLp.rightMargin = -nNarrowingDistance;
            this.mSoftcombo_gift_marquee_subtitle_content.get().setLayoutParams(contentLp);
        }

        private void translationComboGiftXOut(int xPos) {
            if (mSoftAnimationView == null || mSoftAnimationView.get() == null) {
                return;
            }
            ObjectAnimator localObjectAnimator = ObjectAnimator
                    .ofFloat(mSoftAnimationView.get(), "translationX", new float[]{xPos,
                            -mSoftAnimationView.get().getWidth()})
                    .setDuration(2500L);
            localObjectAnimator.setStartDelay(3000L);
            localObjectAnimator.start();
            localObjectAnimator.addListener(new ClearAnimatorLisenter(giftMarqueeLayoutSoftReference, mSoftXYMsgLooper));
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (nNarrowingDistance > 0) {
                executeComboGiftScroll();
            }
            translationComboGiftXOut(xPos);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    private static class SuperGiftOutSoftAnimatorListener implements ValueAnimator.AnimatorListener {
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<XYMsgLooperEx<GiftMarqueeMsg>> mSoftXYMsgLooper;
        private SoftReference<GiftMarqueeLayout> giftMarqueeLayoutSoftReference;

        public SuperGiftOutSoftAnimatorListener(XYMsgLooperEx<GiftMarqueeMsg> looper,
                                                View animationView, GiftMarqueeLayout glview) {
            this.mSoftXYMsgLooper = new SoftReference<>(looper);
            this.mSoftAnimationView = new SoftReference<>(animationView);
            this.giftMarqueeLayoutSoftReference = new SoftReference<>(glview);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The view is hidden before removal. The looper then advances in the same order as
            // ClearAnimatorLisenter: remove first, then handle the next message.
            if (mSoftAnimationView != null) {
                if (mSoftAnimationView.get() != null) {
                    mSoftAnimationView.get().setVisibility(View.INVISIBLE);
                }
            }
            if (giftMarqueeLayoutSoftReference != null) {
                if (giftMarqueeLayoutSoftReference.get() != null) {
                    giftMarqueeLayoutSoftReference.get().removeMarqueeView();
                }
            }

            if (mSoftXYMsgLooper != null) {
                if (mSoftXYMsgLooper.get() != null) {
                    mSoftXYMsgLooper.get().handleNextMsg();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    private static class StatusAnimatorLisenter1 implements ValueAnimator.AnimatorListener {
        private SoftReference<View> layoutReference;

        private StatusAnimatorLisenter1(View layout) {
            layoutReference = new SoftReference<>(layout);
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (layoutReference != null && layoutReference.get() != null) {
                // For a TextView with marquee ellipsizing, the selected state is what makes the
                // text scroll, so scrolling begins once this animation has finished.
                layoutReference.get().setSelected(true);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    private static class StatusAnimatorLisenter2 implements ValueAnimator.AnimatorListener {

        private SoftReference<View> layoutReference;

        private StatusAnimatorLisenter2(View layout) {
            layoutReference = new SoftReference<>(layout);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (layoutReference != null && layoutReference.get() != null) {
                // Selection is cleared as soon as this animation starts, which stops a marquee
                // scroll during the transition.
                layoutReference.get().setSelected(false);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
