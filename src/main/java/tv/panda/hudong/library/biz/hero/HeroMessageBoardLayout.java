/*
 * Slides a hero message board in from the left, holds it for two seconds, then slides it out and
 * asks the presenter for the next message. The presenter is created in the constructor and drives
 * each message through fillData and playAnim. The out animation's end callback calls
 * handleNextMsg, so the next message is requested only after the board has left. A Handler posts a
 * delayed runnable for the auto-close. mOutAnimPending records whether that close is still owed,
 * so it can be posted again when the view is reattached. The close button is disabled while either
 * animation runs.
 */
package tv.panda.hudong.library.biz.hero;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.UserLevelController;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;

public class HeroMessageBoardLayout extends LinearLayout implements View.OnClickListener, HeroMessageBoardView {

    private Context mContext;

    private ImageView imgAvatar;
    private ImageView imgHeroLevel;
    private TextView txtNickname;
    private TextView txtMessage;
    private ImageView imgClose;

    private HeroMessageBoardPresenter mHeroMessageBoardPresenter;

    /**
     * Time in milliseconds the board stays fully shown before the automatic slide-out.
     */
    private static final long DURATION_SHOW = 2 * 1000;
    private Handler mOutAnimHandler;
    private OutAnimRunnable mOutAnimRunnable;
    private ObjectAnimator mInAnimator;
    private ObjectAnimator mOutAnimator;
    /**
     * True from the end of the in animation until playOutAnim starts, meaning an automatic close
     * is scheduled but has not run yet.
     */
    private boolean mOutAnimPending;

    public HeroMessageBoardLayout(Context context) {
        this(context, null);
    }

    public HeroMessageBoardLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeroMessageBoardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setXid(String xid) {
        if (mHeroMessageBoardPresenter != null) {
            mHeroMessageBoardPresenter.setXid(xid);
        }
    }

    public void setPk(boolean isPk) {
        if (mHeroMessageBoardPresenter != null) {
            mHeroMessageBoardPresenter.setPk(isPk);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mHeroMessageBoardPresenter != null) {
            mHeroMessageBoardPresenter.onAttachedToWindow();
        }
        // Restarts any auto-close still pending from before the view was detached.
        removeOutAnimCallback();
        // A close that was owed before detaching is posted again with a full two-second delay, not
        // with the time that was left.
        if (mOutAnimPending) {
            mOutAnimHandler.postDelayed(mOutAnimRunnable, DURATION_SHOW);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHeroMessageBoardPresenter != null) {
            mHeroMessageBoardPresenter.onDetachedFromWindow();
        }
    }

    @Override
    public void fillData(XYMsg.HeroMessageBoardMsg msgBean) {
        if (msgBean != null) {

            setVisibility(VISIBLE);
            ImageHelper.loadCircleImage(imgAvatar, R.drawable.xy_default_user_avatar, R.drawable.xy_default_user_avatar,
                    msgBean.avatar);
            if (msgBean.hero != null) {
                // The application context must implement AppServices, or this cast throws
                // ClassCastException. Without a hero, the level image from the previous message
                // stays.
                UserLevelController.loadHeroLevel((AppServices) mContext.getApplicationContext(), imgHeroLevel, msgBean.hero.getLevel(), msgBean.hero.getCate());
            }
            txtNickname.setText(msgBean.nickName);

            // With no presenter or no texts, txtMessage keeps the previous message's text.
            if (mHeroMessageBoardPresenter != null && msgBean.texts != null && msgBean.texts.length > 0) {
                SpannableStringBuilder mSpannableString = mHeroMessageBoardPresenter.buildSpannableString(mContext, msgBean.texts);
                if (mSpannableString != null) {
                    txtMessage.setText(mSpannableString);
                }
            }
        }
    }

    @Override
    public void playAnim() {
        playInAnim();
    }

    private void init(Context context) {
        initData(context);
        initView();
    }

    private void initData(Context context) {
        mContext = context;
        mHeroMessageBoardPresenter = new HeroMessageBoardPresenter(this);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.hd_layout_hero_message_board, this);
        findView();
    }

    private void findView() {
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        imgHeroLevel = (ImageView) findViewById(R.id.img_hero_level);
        txtNickname = (TextView) findViewById(R.id.txt_nickname);
        txtMessage = (TextView) findViewById(R.id.txt_message);
        imgClose = (ImageView) findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_close) {
            close();
        }
    }

    /**
     * The pending auto-close is cancelled first so that the runnable cannot restart the out
     * animation after a manual close.
     */
    private void close() {
        removeOutAnimCallback();
        playOutAnim();
    }

    /**
     * The animator is built once and reused. translationX goes from minus the board width to 0
     * over one second. For example, with a width of 300 px the board starts 300 px left of its
     * place and ends at 0.
     */
    private void playInAnim() {
        if (mInAnimator == null) {
            mInAnimator = ObjectAnimator.ofFloat(this, "translationX", -getResources().getDimensionPixelSize(R.dimen.hd_hero_message_board_width), 0f);
            mInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mInAnimator.setDuration(1000);
            mInAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Close is disabled during the slide-in so that the out animation cannot
                    // overlap it.
                    imgClose.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    imgClose.setEnabled(true);

                    // The Handler and runnable are created lazily on the first in-animation end.
                    // The Handler binds to the Looper of the thread running this callback.
                    if (mOutAnimHandler == null) {
                        mOutAnimHandler = new Handler();
                    }
                    if (mOutAnimRunnable == null) {
                        mOutAnimRunnable = new OutAnimRunnable(HeroMessageBoardLayout.this);
                    }
                    mOutAnimHandler.postDelayed(mOutAnimRunnable, DURATION_SHOW);
                    // The flag is set so that onAttachedToWindow can repost the close if the view
                    // is detached before the runnable fires.
                    mOutAnimPending = true;
                }
            });
        }
        mInAnimator.start();
    }

    private void playOutAnim() {
        // Cleared first so that a reattach during or after the slide-out does not post the
        // auto-close again.
        mOutAnimPending = false;
        if (mOutAnimator == null) {
            // This animator mirrors the in animation, moving from 0 to minus the board width, so
            // the board ends fully off to the left.
            mOutAnimator = ObjectAnimator.ofFloat(this, "translationX", 0f, -getResources().getDimensionPixelSize(R.dimen.hd_hero_message_board_width));
            mOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mOutAnimator.setDuration(1000);
            mOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    imgClose.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    clearAnimation();
                    // The view stays GONE at minus the width until the next fillData makes it
                    // visible and playInAnim brings it back to 0.
                    setVisibility(GONE);
                    imgClose.setEnabled(true);

                    if (mHeroMessageBoardPresenter != null) {
                        // This hands control back to the presenter, which may at once fill and
                        // animate this same view with the next message.
                        mHeroMessageBoardPresenter.handleNextMsg();
                    }
                }
            });
        }
        mOutAnimator.start();
    }

    /**
     * Does nothing before the first in animation ends, since both the handler and the runnable are
     * created there.
     */
    private void removeOutAnimCallback() {
        if (mOutAnimHandler != null && mOutAnimRunnable != null) {
            mOutAnimHandler.removeCallbacks(mOutAnimRunnable);
        }
    }

    /**
     * A static nested class holding the layout through a SoftReference, so the posted runnable
     * keeps no strong reference to the view. If the view has been reclaimed, run does nothing.
     */
    private static class OutAnimRunnable implements Runnable {
        private SoftReference<HeroMessageBoardLayout> sHeroMessageBoardLayout;

        public OutAnimRunnable(HeroMessageBoardLayout layout) {
            sHeroMessageBoardLayout = new SoftReference<>(layout);
        }

        @Override
        public void run() {
            if (sHeroMessageBoardLayout != null && sHeroMessageBoardLayout.get() != null) {
                sHeroMessageBoardLayout.get().playOutAnim();
            }
        }
    }
}
