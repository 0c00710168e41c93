/*
 * Shows special-gift "headline" messages one at a time as a banner that slides in, scrolls its
 * text if needed, and slides out, inside a horizontal scroll view. A presenter is registered on
 * the event bus only while the view is attached, and it feeds messages to dispatchHeadlineMsg.
 * Each dispatch replaces the previous banner, fills in its text, click target and gift effect
 * files, then runs a three-step animation once layout has happened. When the animation ends, or a
 * message or measured width can't be shown, the banner is removed and the presenter is asked for
 * the next message, so the queue keeps moving.
 */
package tv.panda.hudong.library.biz.enterani;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.SoftReference;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.presenter.SpecialGiftMarqueePresenter;
import tv.panda.hudong.library.utils.GotoUtil;
import tv.panda.hudong.library.utils.TextSpanUtils;

/**
 * The banner lives in one inner FrameLayout because a HorizontalScrollView may hold only a single
 * direct child.
 */
public class SpecialGiftMarqueeLayout extends HorizontalScrollView {

    /**
     * Created in init with this view, so it exists before any setter or attach call; handleNextMsg
     * on it advances the queue.
     */
    private SpecialGiftMarqueePresenter mPresenter;

    /**
     * Sole child of the scroll view; banners are added to and removed from it, never to this view
     * directly.
     */
    private FrameLayout mContainer;
    /**
     * These four references are replaced on every dispatch and point at the banner currently
     * shown.
     */
    private FrameLayout mHeadlineLayout;
    private TextView mTvHeadlineContent;
    private GiftPlayPanelView mGpvHeadlineAnim;
    private FrameLayout mFlHeadlineContainer;

    private GiftTemplateController mGiftTemplateController;
    private boolean mIsShowInList;//用于判断是否在列表中展示头条



    public SpecialGiftMarqueeLayout(Context context) {
        this(context, null);
    }

    public SpecialGiftMarqueeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialGiftMarqueeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * When false, a click on the banner finishes the hosting Activity before opening the room.
     */
    public void setShowInList(boolean showInList) {
        this.mIsShowInList = showInList;
    }

    /**
     * Clipping is turned off here and on the container so the banner still draws while translated
     * beyond the view's bounds.
     */
    private void init() {
        mPresenter = new SpecialGiftMarqueePresenter(this);
        setClipChildren(false);
        setClipToPadding(false);

        mContainer = new FrameLayout(getContext());
        mContainer.setClipToPadding(false);
        mContainer.setClipChildren(false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mContainer, layoutParams);
    }

    public void setData(String xid, GiftTemplateController giftTemplateController) {
        mPresenter.setXid(xid);
        mGiftTemplateController = giftTemplateController;
    }

    public void setXid(String xid) {
        // Any gift template controller that was set earlier is kept.
        mPresenter.setXid(xid);
    }

    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        // Any xid that was set earlier is kept.
        mGiftTemplateController = giftTemplateController;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregistering in onDetachedFromWindow, so messages only
        // arrive while the view is on screen.
        XYEventBus.getEventBus().register(mPresenter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(mPresenter);
    }

    /**
     * Both guards cover calls made before any banner has been added.
     */
    private void removeMarqueeView() {
        if (mContainer == null) {
            return;
        }
        if (mHeadlineLayout == null) {
            return;
        }
        mContainer.removeView(mHeadlineLayout);
    }

    /**
     * Only xtype "1" and "2" open a room; any other value, including null, makes the click do
     * nothing.
     */
    private void gotoRoom(Context context, String to, String xtype) {
        boolean isToXingYanList = RoomInfoHelper.getInstance().isToXingYanList();
        if("1".equals(xtype)) {
            // 跳转到星秀
            GotoUtil.goXingxiuRoom(context, to);
        }else if ("2".equals(xtype)) {
            GotoUtil.goRoom(context, to, isToXingYanList, 1);
        }
    }

    private void addHeadlineMarqueeView() {
        // Inflated with this view as parent so root layout params are generated, but attached to
        // mContainer a few lines below.
        mHeadlineLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.hd_marquee_headline_layout, this, false);
        mTvHeadlineContent = (TextView) mHeadlineLayout.findViewById(R.id.tv_marquee_headline_content);
        mGpvHeadlineAnim = (GiftPlayPanelView) mHeadlineLayout.findViewById(R.id.gpv_marquee_headline_anim);
        mFlHeadlineContainer = (FrameLayout) mHeadlineLayout.findViewById(R.id.fl_headline_container);
        // INVISIBLE rather than GONE keeps the banner in layout, so its width can be read in the
        // posted runnable.
        mHeadlineLayout.setVisibility(INVISIBLE);
        mContainer.addView(mHeadlineLayout);
    }

    public boolean dispatchHeadlineMsg(final XYMsg<XYMsg.GiftMsg> xyMsg) {
        // A message without data is skipped; the queue is still advanced so later messages are not
        // blocked, and false tells the caller nothing was shown.
        if (xyMsg == null || xyMsg.data == null) {
            mPresenter.handleNextMsg();
            return false;
        }
        final XYMsg.GiftMsg giftMsg = xyMsg.data;

        removeMarqueeView();
        addHeadlineMarqueeView();

        // Gifts known to the template controller use their effect3 files; all others fall back to
        // parcel effect files. With no controller, no effect files are set.
        if (mGiftTemplateController != null) {
            if (mGiftTemplateController.getGiftById(giftMsg.gift_id) != null) {
                File[] files = mGiftTemplateController.getEffect3ById(giftMsg.gift_id);
                mGpvHeadlineAnim.setFiles(files);
                mGpvHeadlineAnim.setSelected(true);
            } else {
                File[] files = mGiftTemplateController.getParcelEffectById(giftMsg.gift_id);
                mGpvHeadlineAnim.setFiles(files);
                mGpvHeadlineAnim.setSelected(true);
            }
        }

        //点击了跳转到直播间
        mHeadlineLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String to = xyMsg.to;
                Context context = getContext();

                String xtype = giftMsg.xtype;
                // Finishing first means the current screen is closed before the jump.
                if (!mIsShowInList && context instanceof Activity) {
                    ((Activity) context).finish();
                }
                gotoRoom(context, to, xtype);
            }
        });

        // The nick of xyMsg.from is highlighted first and the gift's host_nick second, both in
        // yellow.
        XYMsg.RoomMsgUser giftReceiver = xyMsg.from;
        TextSpanUtils.setTextWithSpan(mTvHeadlineContent,
                TextSpanUtils.TextSpan.holder(giftReceiver.nick, new ForegroundColorSpan(Color.parseColor("#FFD400"))),
                TextSpanUtils.TextSpan.holder(" 示爱 ", new ForegroundColorSpan(Color.parseColor("#FFFFFF"))),
                TextSpanUtils.TextSpan.holder(giftMsg.host_nick, new ForegroundColorSpan(Color.parseColor("#FFD400"))),
                TextSpanUtils.TextSpan.holder("，成功抢占头条了！", new ForegroundColorSpan(Color.parseColor("#FFFFFF")))
        );

        // Posted so the banner has been measured and laid out before its widths are read.
        post(new Runnable() {
            @Override
            public void run() {
                //横幅出现有3秒，再是平移出场
                int right = 0;
                int contentTransitionX;
                //头条礼物后头条区域的array背景是一张图片
                Drawable bgDrawable = ContextCompat.getDrawable(getContext(), R.drawable.hd_marquee_headline_bg);
                // The text scroll distance is the container's width minus the background's
                // intrinsic width, clamped at zero; e.g. a 600 px container with a 400 px
                // background scrolls the text 200 px left.
                int width = mFlHeadlineContainer.getWidth();
                if (null != bgDrawable) {
                    ViewGroup.LayoutParams layoutParams = mFlHeadlineContainer.getLayoutParams();
                    layoutParams.width = bgDrawable.getIntrinsicWidth();
                    width = width - layoutParams.width;
                    mFlHeadlineContainer.setLayoutParams(layoutParams);
                }
                if (width < 0) {
                    width = 0;
                }
                contentTransitionX = width;
                mHeadlineLayout.setVisibility(VISIBLE);

                //1.平移
                int headlineContentWidth = getWidth();
                int headlineContainerWidth = mHeadlineLayout.getWidth();

                // A zero width means the banner was not laid out; it is dropped and the next
                // message is requested instead of animating.
                if (headlineContainerWidth <= 0) {
                    mHeadlineLayout.setVisibility(View.INVISIBLE);
                    removeMarqueeView();
                    mPresenter.handleNextMsg();
                    return;
                }

                // Centres the banner: a 1080 px view and an 800 px banner give 140; a banner wider
                // than the view clamps to 0.
                final int endX = (getWidth() - headlineContainerWidth) / 2;
                if (endX < 0) {
                    right = 0;
                } else {
                    right = endX;
                }
                final ViewGroup.LayoutParams layoutParams = mHeadlineLayout.getLayoutParams();
                // The banner is stretched to the full view width before it slides in from the
                // right edge.
                layoutParams.width = headlineContentWidth;
                mHeadlineLayout.setLayoutParams(layoutParams);
                ObjectAnimator bgTranslationAnimator = ObjectAnimator.ofFloat(mHeadlineLayout, View.TRANSLATION_X, headlineContentWidth, right).setDuration(3000);

                //图片平移
                //2.如果内容宽度+1.5秒自动出场时间经超过屏幕才进行内容平移,否则3.5秒自动出场
                int tvTransitionDuration, disappearDuration;
                // With nothing to scroll, the text step takes no time and the exit runs 3500 ms;
                // otherwise 2000 ms of text scrolling plus a 1500 ms exit.
                if (contentTransitionX == 0) {
                    tvTransitionDuration = 0;
                    disappearDuration = 3500;
                } else {
                    tvTransitionDuration = 2000;
                    disappearDuration = 1500;
                }
                //转换建模成动画
                ValueAnimator tvTranslationAnimator = ObjectAnimator.ofFloat(mTvHeadlineContent, View.TRANSLATION_X, 0, -contentTransitionX).setDuration(tvTransitionDuration);
                ObjectAnimator translationOutAnimator = ObjectAnimator.ofFloat(mHeadlineLayout, View.TRANSLATION_X, right, -mHeadlineLayout.getWidth()).setDuration(disappearDuration);

                bgTranslationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float translationX = (float) valueAnimator.getAnimatedValue();
                        // While translationX is below viewWidth minus bannerWidth, width becomes
                        // translationX plus bannerWidth; with 1080 and 800, translationX 200 gives
                        // width 1000, and above 280 the full 1080 set earlier stays.
                        if (translationX < (headlineContentWidth - headlineContainerWidth)) {
                            layoutParams.width = (int) (translationX + headlineContainerWidth);
                            mHeadlineLayout.setLayoutParams(layoutParams);
                        }
                    }
                });

                tvTranslationAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // A negative right margin equal to the scroll distance lets the text
                        // extend past the container's right edge by that amount.
                        FrameLayout.LayoutParams textLayoutParam = (FrameLayout.LayoutParams) mTvHeadlineContent.getLayoutParams();
                        textLayoutParam.rightMargin = -contentTransitionX;
                        mTvHeadlineContent.setLayoutParams(textLayoutParam);
                    }
                });


                // Inside the sequential set this delay counts from the end of the text scroll, so
                // the banner rests for 3 s before leaving.
                translationOutAnimator.setStartDelay(3000);//显示时间

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playSequentially(bgTranslationAnimator, tvTranslationAnimator, translationOutAnimator);
                // Setting the interpolator on the set applies it to each of the three child
                // animators.
                animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

                //清除资源，回收动画监听
                animatorSet.addListener(new ClearAnimatorListener(mPresenter, mHeadlineLayout, SpecialGiftMarqueeLayout.this));
                animatorSet.start();

            }
        });

        return true;
    }

    /**
     * Soft references keep the running animation from holding the view, layout and presenter
     * strongly reachable. On end it hides the banner, removes it and advances the queue, skipping
     * any step whose referent has been cleared.
     */
    private static class ClearAnimatorListener extends AnimatorListenerAdapter {

        private SoftReference<SpecialGiftMarqueePresenter> mSoftXYMsgPresenter;
        private SoftReference<View> mSoftAnimationView;
        private SoftReference<SpecialGiftMarqueeLayout> giftMarqueeLayoutSoftReference;

        private ClearAnimatorListener(SpecialGiftMarqueePresenter xyMsgPresenter, View animationView, SpecialGiftMarqueeLayout layout) {
            mSoftXYMsgPresenter = new SoftReference<SpecialGiftMarqueePresenter>(xyMsgPresenter);
            mSoftAnimationView = new SoftReference<View>(animationView);
            giftMarqueeLayoutSoftReference = new SoftReference<>(layout);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mSoftAnimationView != null && mSoftAnimationView.get() != null) {
                mSoftAnimationView.get().setVisibility(INVISIBLE);
            }
            if (giftMarqueeLayoutSoftReference != null && giftMarqueeLayoutSoftReference.get() != null) {
                giftMarqueeLayoutSoftReference.get().removeMarqueeView();
            }
            if (mSoftXYMsgPresenter != null && mSoftXYMsgPresenter.get() != null) {
                mSoftXYMsgPresenter.get().handleNextMsg();
            }
        }
    }

    /**
     * Marks the referenced view as selected when an animation ends, doing nothing if the soft
     * reference has been cleared.
     */
    private static class StatusAnimatorListener extends AnimatorListenerAdapter {

        private SoftReference<View> layoutReference;

        private StatusAnimatorListener(View v) {
            layoutReference = new SoftReference<View>(v);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (layoutReference != null && layoutReference.get() != null) {
                layoutReference.get().setSelected(true);
            }
        }
    }
}
