/*
 * A full-size transparent overlay that hosts a card FrameLayout and slides it in and out.
 * Subclasses size the card through setWindowSize, resetCardViewParams and
 * setLayoutTranslateLength, then call openLandscapeLayout to slide it from the hidden offset to
 * its resting place. A tap on the overlay while the card is open reports a close to the widget
 * close listener and slides the card back. When that slide ends, mAdsControllerListener.onClose is
 * called. The slide is vertical in portrait and horizontal otherwise, and mSwitch records whether
 * the card counts as open.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.interfaces.ClickListener;
import cn.com.norvarex.common.interfaces.CloseListener;
import cn.com.norvarex.common.interfaces.ShowListener;
import cn.com.norvarex.common.utils.UiUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

public abstract class NorvarexBaseCloudWindow<T> extends NorvarexAdsBaseView<T> {

    protected FrameLayout.LayoutParams mCardParams;
    protected int mLandscapeWidth;

    protected int mVerticalHeight;

    /**
     * Offset of the hidden card in pixels. Opening animates from it to 0 and closing animates from
     * 0 back to it, so a value left at 0 gives a slide that does not move.
     */
    protected int mCardTranslateLength;

    protected FrameLayout mCardView;

    private ObjectAnimator mCardTranslateAnim;
    /**
     * True between openLandscapeLayout and closeLandscapeLayout; it gates both the overlay tap and
     * the onClose call at the end of the animation.
     */
    private boolean mSwitch;

    protected String mDgId;

    protected String mTagId;

    protected ShowListener<WidgetInfo> mWidgetShowListener;
    protected ClickListener<WidgetInfo> mWidgetClickListener;
    private CloseListener<WidgetInfo> mWidgetCloseListener;

    public NorvarexBaseCloudWindow(Context context) {
        super(context);
        initView();
    }

    public void setWidgetListener(ShowListener<WidgetInfo> showListener,
                                  ClickListener<WidgetInfo> clickListener,
                                  CloseListener<WidgetInfo> closeListener) {
        this.mWidgetShowListener = showListener;
        this.mWidgetClickListener = clickListener;
        this.mWidgetCloseListener = closeListener;
    }

    public boolean getSwitch() {
        return mSwitch;
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        // Cancelling also triggers onAnimationEnd, which calls onClose if the card was in the
        // middle of closing.
        if (mCardTranslateAnim != null) {
            mCardTranslateAnim.cancel();
        }
    }

    protected void initView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setBackgroundColor(Color.parseColor("#00000000"));
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!(FastClickUtil.isFastClick(500))) {
                    // A tap does nothing while the card is closed, so a second tap during the
                    // closing slide cannot report a second close.
                    if (mSwitch) {
                        closeLandscapeLayout();
                    }
                }
            }
        });
        mCardView = new FrameLayout(getContext());
        addView(mCardView);
        setLayoutParams(layoutParams);
    }

    protected void setWindowSize(int landscapeWidth, int verticalHeight) {
        this.mLandscapeWidth = landscapeWidth;
        this.mVerticalHeight = verticalHeight;
    }

    protected void setLayoutTranslateLength(int length) {
        this.mCardTranslateLength = length;
    }

    protected void resetCardViewParams(int landscapeWidth) {
        // Reads the params that addView gave mCardView in initView, so this must run after
        // construction. The gravity pins the card to the right edge, and the slide offset is
        // measured from there.
        mCardParams = (FrameLayout.LayoutParams) mCardView.getLayoutParams();
        mCardParams.width = landscapeWidth;
        mCardParams.height = LayoutParams.MATCH_PARENT;
        mCardParams.gravity = Gravity.RIGHT | Gravity.END;
        mCardView.setLayoutParams(mCardParams);
    }

    protected void openLandscapeLayout() {
        this.mSwitch = true;
        slideLandscapeView(mCardTranslateLength, 0);
    }

    private void closeLandscapeLayout() {
        // The close listener hears about the close before the slide back starts, with mTagId as
        // the ad id and mDgId as the resource id.
        if (mWidgetCloseListener != null) {
            WidgetInfo widgetInfo = new WidgetInfo.Builder()
                    .setWidgetType(WidgetInfo.WidgetType.INFO)
                    .setAdId(mTagId)
                    .setResourceId(mDgId)
                    .build();
            mWidgetCloseListener.onClose(widgetInfo);
        }
        this.mSwitch = false;
        slideLandscapeView(0, mCardTranslateLength);
    }

    private void slideLandscapeView(int start, int end) {
        // The field is cleared before cancel so that the cancelled animator's onAnimationEnd fails
        // the identity check below and does not fire onClose for an interrupted slide.
        if (mCardTranslateAnim != null) {
            ObjectAnimator previous = mCardTranslateAnim;
            mCardTranslateAnim = null;
            previous.cancel();
        }
        boolean isVertical = UiUtils.isPortrait(getContext());
        // Example: in portrait with a length of 300, opening animates translationY from 300 to 0,
        // which moves the card up into view.
        mCardTranslateAnim = ObjectAnimator.ofFloat(mCardView, isVertical ? "translationY" : "translationX", new float[]{start, end});
        mCardTranslateAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == mCardTranslateAnim && mAdsControllerListener != null && !mSwitch) {
                    mAdsControllerListener.onClose();
                }
            }
        });
        mCardTranslateAnim.setDuration(500);
        mCardTranslateAnim.start();
    }

    public abstract void bindData(T t);
}
