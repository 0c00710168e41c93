/*
 * A floating sponsor badge that shows the current sponsor's avatar, name and tag with a countdown
 * ring, and animates a swap when a different sponsor takes over. The presenter created in init is
 * registered on the event bus only while the view is attached. changeUser remembers the last rid
 * and url, so a repeated rid only refreshes the rings while a new rid shrinks the old avatar away
 * and grows the new one in. show and hidden animate the height between zero and 98dp and switch
 * visibility, and the end listener of each progress ring calls hidden.
 */
package tv.panda.hudong.library.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.enterani.RoomType;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.presenter.HeadlineActivePresenter;
import tv.panda.hudong.library.ui.dialog.HeadlinePrivilegeDialog;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.ToastUtil;

/**
 * 金主冠名悬浮的View
 */
public class HeadlineActiveView extends FrameLayout {

    /**
     * The previous and next slots each pair a container, an avatar and a ring; during a swap the
     * outgoing user sits in the previous slot and the incoming user in the next.
     */
    private FrameLayout mFlPreviousContainers;
    private ImageView mCivPreviousIcon;
    private HeadlineCircleProgressView mCpvPrevious;
    private FrameLayout mFlNextContainers;
    private ImageView mCivNextIcon;
    private HeadlineCircleProgressView mCpvNext;
    private TextView mTvUsername;
    private TextView mTvTag;

    /**
     * Stays null until setRoomType is called, and is handed to every privilege dialog opened by a
     * click.
     */
    private RoomType mRoomType;

    /**
     * Cleared by the first changeUser call with a new rid, after which any new rid plays the swap
     * animation.
     */
    private boolean mIsFirstShow = true;

    private HeadlineActivePresenter mPresenter;
    /**
     * The url and rid of the user last shown: a repeated rid is treated as a progress refresh, and
     * the url is reloaded into the previous slot when the next swap starts.
     */
    private String mPreviousUrl;
    private String mPreviousRid;

    public HeadlineActiveView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HeadlineActiveView(@NonNull Context context) {
        this(context, null);
    }

    public HeadlineActiveView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // the findViewById calls below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.hd_layout_headline_active, this, true);
        setBackgroundResource(R.drawable.hd_headline_active_bg);
        mFlPreviousContainers = (FrameLayout) findViewById(R.id.fl_headline_active_previous_container);
        mCivPreviousIcon = (ImageView) findViewById(R.id.civ_headline_active_previous_icon);
        mCpvPrevious = (HeadlineCircleProgressView) findViewById(R.id.cpv_headline_active_previous_progress);
        mFlNextContainers = (FrameLayout) findViewById(R.id.fl_headline_active_next_container);
        mCivNextIcon = (ImageView) findViewById(R.id.civ_headline_active_next_icon);
        mCpvNext = (HeadlineCircleProgressView) findViewById(R.id.cpv_headline_active_next_progress);
        mCivNextIcon = (ImageView) findViewById(R.id.civ_headline_active_next_icon);
        mTvUsername = (TextView) findViewById(R.id.tv_headline_active_username);
        mTvTag = (TextView) findViewById(R.id.tv_headline_active_tag);
        // mBg1 and mBg2 are declared further down but must be bound here, because setRoomType
        // restyles them.
        mBg1 = (ViewGroup) findViewById(R.id.fl_headline_active_bg1);
        mBg2 = (ViewGroup) findViewById(R.id.fl_headline_active_bg2);
        initProgress(mCpvPrevious);
        initProgress(mCpvNext);
        mPresenter = new HeadlineActivePresenter(this);
        // Each click builds a fresh dialog and keeps it, so dismissInnerDialog reaches the most
        // recent one.
        setOnClickListener(v -> {
            mHeadlinePrivilegeDialog = new HeadlinePrivilegeDialog(getContext(), mRoomType);
            mHeadlinePrivilegeDialog.show();
        });
        // Starting GONE lets the first show() call pass its visibility check and animate in.
        setVisibility(GONE);
    }

    private ViewGroup mBg1;
    private ViewGroup mBg2;


    private HeadlinePrivilegeDialog mHeadlinePrivilegeDialog;

    public void setRoomType(RoomType roomType) {
        mRoomType = roomType;
        // Only the Xingxiu room changes the styling; any other type keeps the default background
        // set in init.
        if (mRoomType == RoomType.XINGXIU_LIVE_ROOM) {
            setBackgroundResource(R.drawable.hd_headline_active_xingxiu_bg);
            mBg1.setBackgroundResource(R.drawable.hd_headline_active_stroke_xingxiu_center);
            mBg2.setBackgroundResource(R.drawable.hd_headline_active_bg_xingxiu_center);
            mTvUsername.setBackgroundResource(R.drawable.hd_headline_active_text_name_xingxiu_bg);
            mTvUsername.setTextColor(Color.parseColor("#F66C1D"));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregistering in onDetachedFromWindow, so the presenter
        // gets events only while the view is on screen.
        XYEventBus.getEventBus().register(mPresenter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(mPresenter);
    }

    /**
     * Both rings get the same setup: the circle is hidden, the gradient runs orange to yellow and
     * back, and the track colour is a translucent white in ARGB form.
     */
    private void initProgress(HeadlineCircleProgressView mCpvPrevious) {
        mCpvPrevious.setShowDim(false);
        mCpvPrevious.setCircleProgressVisible(false);
        mCpvPrevious.setProgressColors(new int[] {
                Color.parseColor("#F76B1C"),
                Color.parseColor("#FAD961"),
                Color.parseColor("#F76B1C")
        });
        mCpvPrevious.setBackgroundProgressColor("#20FFFFFF");
    }

    public void setTagText(String text) {
        if (mTvTag != null) {
            mTvTag.setText(text);
        }
    }


    /**
     * @param url 图片url
     */
    public void changeUser(String rid, String url, String name, float percent, long pastSeconds) {
        if (mTvUsername != null) {
            mTvUsername.setText(name);
            mTvUsername.setSelected(true);
        }
        // rid must not be null. For the same rid both rings get the new percent and a fresh
        // hide-on-end listener, and the method returns before the stored url, rid and first-show
        // flag change.
        if (rid.equals(mPreviousRid)) {
            mCpvPrevious.setProgress(percent, pastSeconds);
            mCpvPrevious.setOnAnimationListener(() -> {
                hidden();
            });
            mCpvNext.setProgress(percent, pastSeconds);
            mCpvNext.setOnAnimationListener(() -> {
                hidden();
            });
            return;
        }
        // On the first user there is nothing to animate from, so the avatar goes straight into the
        // previous slot and the next slot is hidden.
        if (mIsFirstShow) {
            ImageHelper.loadCircleImage(mCivPreviousIcon, R.drawable.xy_user_info_host_default_avatar,
                    R.drawable.xy_user_info_host_default_avatar, url);
            mCpvPrevious.setProgress(percent, pastSeconds);
            mFlNextContainers.setVisibility(GONE);
            mCpvPrevious.setOnAnimationListener(() -> {
                hidden();
            });
        } else {
            showChangeAnimator(url, percent, pastSeconds);
        }
        // Recording url and rid only after the swap matters, because showChangeAnimator still
        // needs the old mPreviousUrl.
        mIsFirstShow = false;
        mPreviousUrl = url;
        mPreviousRid = rid;
    }

    private void showChangeAnimator(String url, float percent, long pastSeconds) {
        if (mFlNextContainers.getVisibility() == GONE) {
            mFlNextContainers.setVisibility(VISIBLE);
        }
        ImageHelper.loadCircleImage(mCivNextIcon, R.drawable.xy_user_info_host_default_avatar,
                R.drawable.xy_user_info_host_default_avatar, url);
        ImageHelper.loadCircleImage(mCivPreviousIcon, R.drawable.xy_user_info_host_default_avatar,
                R.drawable.xy_user_info_host_default_avatar, mPreviousUrl);
        // A next ring at zero means no swap has happened yet, so the outgoing progress is on the
        // previous ring; otherwise the next ring holds it. For example, with the previous ring at
        // 0.6 and the next at 0, 0.6 is frozen on the previous ring.
        float previousStartPosition = mCpvNext.getProgress() == 0f ? mCpvPrevious.getProgress() : mCpvNext.getProgress();
        mCpvPrevious.setProgressNoAnimation(previousStartPosition);
        mCpvNext.setProgress(percent, pastSeconds);
        mCpvNext.setOnAnimationListener(() -> {
            hidden();
        });

        //动画
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat(SCALE_X, 1f, 0.2f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 0.2f);
        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat(TRANSLATION_X, 0f, PxUtil.dip2px(getContext(), 30f));
        ObjectAnimator animator = ObjectAnimator
                .ofPropertyValuesHolder(mFlPreviousContainers, scaleXHolder, scaleYHolder, xHolder);
        // The container is measured at exactly 28.9dp square before layout so its measured size
        // can set a bottom-centre pivot.
        int wSpec = View.MeasureSpec.makeMeasureSpec(PxUtil.dip2px(getContext(), 28.9f), View.MeasureSpec.EXACTLY);
        mFlPreviousContainers.measure(wSpec, wSpec);
        mFlPreviousContainers.setPivotX(mFlPreviousContainers.getMeasuredWidth() / 2);
        mFlPreviousContainers.setPivotY(mFlPreviousContainers.getMeasuredHeight());
        animator.setDuration(1000);
        animator.start();

        scaleXHolder = PropertyValuesHolder.ofFloat(SCALE_X, 0.2f, 1f);
        scaleYHolder = PropertyValuesHolder.ofFloat(SCALE_Y, 0.2f, 1f);
        xHolder = PropertyValuesHolder.ofFloat(TRANSLATION_X, -PxUtil.dip2px(getContext(), 30f), 0f);
        animator = ObjectAnimator.ofPropertyValuesHolder(mFlNextContainers, scaleXHolder, scaleYHolder, xHolder);
        // The next container takes its pivot from the previous container's measured size, so both
        // scale about the same point.
        mFlNextContainers.setPivotX(mFlPreviousContainers.getMeasuredWidth() / 2);
        mFlNextContainers.setPivotY(mFlPreviousContainers.getMeasuredHeight());
        animator.setDuration(1000);
        animator.start();

    }

    /**
     * Becomes true in show() and false in hidden() as soon as each animation starts, not when it
     * ends.
     */
    private boolean mIsShow = false;

    public void hidden() {
        if (getVisibility() == VISIBLE) {
            // Runs only when visible; the height shrinks from finalHeight to 0, and visibility
            // turns GONE when the animator ends.
            ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
            va.setDuration(1000).start();
            final ViewGroup.LayoutParams params = getLayoutParams();
            final int finalHeight = PxUtil.dip2px(getContext(), 98f);
            va.addUpdateListener(animation -> {
                        final float currentValue = (float) animation.getAnimatedValue();
                        // 根据当前动画播放的比例，逐渐缩小该控件的高度
                        params.height = (int) (currentValue * (0.5f * finalHeight * 2 * currentValue));
                        setLayoutParams(params);
                    }
            );
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Going GONE here is what lets a later show() pass its check and animate in
                    // again.
                    setVisibility(GONE);
                }
            });
            mIsShow = false;
        }
    }


    public boolean isShow() {
        return mIsShow;
    }

    public void show() {
        // Does nothing unless GONE. The height grows from 0 to finalHeight as value² rises, while
        // visibility and mIsShow change at once.
        if (getVisibility() == GONE) {
            ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
            va.setDuration(1000).start();
            final ViewGroup.LayoutParams params = getLayoutParams();
            final int finalHeight = PxUtil.dip2px(getContext(), 98f);
            va.addUpdateListener(animation -> {
                final float currentValue = (float) animation.getAnimatedValue();
                // 根据当前动画播放的比例，逐渐放大该控件的高度
                params.height = (int) (currentValue * (0.5f * finalHeight * 2 * currentValue));
                setLayoutParams(params);
            });
            setVisibility(VISIBLE);
            mIsShow = true;
            // The listener runs synchronously at the start of the grow animation, not after it
            // finishes.
            if (mOnShowListener != null) {
                mOnShowListener.run();
            }
        }
    }

    private Runnable mOnShowListener;

    public void setOnShowListener(Runnable onShowListener) {
        mOnShowListener = onShowListener;
    }

    /**
     * The toast says that taking over the sponsorship failed because the current sponsor still has
     * a long time left.
     */
    public void showErrorToast() {
        ToastUtil.show(getContext(), "当前金主冠名剩余时间较长，抢占冠名失败");
    }

    /**
     * 关闭内部弹出窗口
     */
    public void dismissInnerDialog() {
        if (mHeadlinePrivilegeDialog != null) {
            mHeadlinePrivilegeDialog.dismissInnerDialog();
        }
    }
}
