/*
 * Builds a row of small indicator views for a looping ViewPager, one per real item, with the
 * selected one twice as wide and using its own drawable. setViewPager stores the real item count,
 * builds the children, and subscribes to page changes and adapter data changes. On each selection
 * the previous child returns to the unselected size and drawable, and the child at position %
 * itemCount is widened. A resource animator plays on each; the unselected animator defaults to the
 * selected one run in reverse. Sizes come from styled attributes and fall back to 5dp.
 */
package com.pridatra.videoliveplatform.view.bannerview;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;

public class RoundRectIndicator extends LinearLayout {
    private ViewPager viewPager;
    /**
     * Sizes are -1 until read from attributes; initAnimators turns any negative value into 5dp.
     */
    private int margin = -1;
    private int indicatorWidth = -1;
    private int indicatorHeight = -1;
    /**
     * Selected-animator resource; 0 is replaced with the no-animation default.
     */
    private int animatorRes = R.animator.indicator_no_animator;
    /**
     * 0 means the unselected animator is the selected one played through ReverseInterpolator.
     */
    private int unselectedAnimatorRes = 0;
    private int selectedDrawableRes = R.drawable.ic_indicator_sel;
    private int unselectedDrawableRes = R.drawable.ic_indicator_nor;
    private Animator selectedAnimator;
    private Animator unselectedAnimator;
    /**
     * The reset copies have zero duration and are used when children are rebuilt, so each child
     * jumps straight to the animator's end state.
     */
    private Animator selectedResetAnimator;
    private Animator unselectedResetAnimator;
    /**
     * Index of the highlighted child, from 0 to itemCount - 1, or -1 when nothing is highlighted
     * yet.
     */
    private int currentPosition = -1;
    /**
     * rebuildIndicators raises this to 1 if it is smaller, because it divides page positions.
     */
    private int itemCount = 1;//View的个数

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        @SuppressWarnings("ConstantConditions")
        public void onPageSelected(int position) {
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }
            // Cancelling first stops an animation still running on a child that is about to be
            // retargeted.
            if (unselectedAnimator.isRunning()) {
                unselectedAnimator.cancel();
            }
            if (selectedAnimator.isRunning()) {
                selectedAnimator.cancel();
            }
            // The old child gets back the normal width and the unselected drawable before the new
            // one is widened; with a single child both steps hit the same view, and it ends
            // selected.
            if (currentPosition >= 0) {
                View currentIndicator = getChildAt(currentPosition);
                if (currentIndicator != null) {
                    currentIndicator.setBackgroundResource(unselectedDrawableRes);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) currentIndicator.getLayoutParams();
                    lp.width = indicatorWidth;
                    lp.height = indicatorHeight;
                    currentIndicator.setLayoutParams(lp);
                    unselectedAnimator.setTarget(currentIndicator);
                    unselectedAnimator.start();
                }
            }
            // Maps the virtual page to a child, so page 103 with 3 items selects child 1;
            // getChildAt gives null when there are no children, as with a single page, so nothing
            // changes.
            View selectedIndicator = getChildAt(position % itemCount);
            if (selectedIndicator != null && selectedDrawableRes != 0) {
                selectedIndicator.setBackgroundResource(selectedDrawableRes);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) selectedIndicator.getLayoutParams();
                lp.width = indicatorWidth * 2;
                lp.height = indicatorHeight;
                selectedIndicator.setLayoutParams(lp);
                selectedAnimator.setTarget(selectedIndicator);
                selectedAnimator.start();
            }
            currentPosition = position % itemCount;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // Compares the adapter's page count with the child count; for a looping adapter with
            // 200 pages over 3 items the two differ, so each change rebuilds.
            int count = viewPager.getAdapter().getCount();
            int childCount = getChildCount();
            if (count != childCount) {
                // The highlight is recomputed from the pager's current page, or cleared to -1 when
                // it would point past the new count.
                if (currentPosition < count) {
                    currentPosition = viewPager.getCurrentItem() % itemCount;
                } else {
                    currentPosition = -1;
                }
                rebuildIndicators();
            }
        }
    };
    public RoundRectIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public RoundRectIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        readAttributes(context, attrs);
        initAnimators(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by index 0 to 6: width, height, margin, selected animator,
            // unselected animator, selected drawable, then unselected drawable.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundRectIndicator);
            indicatorWidth = typedArray.getDimensionPixelSize(0, -1);
            indicatorHeight = typedArray.getDimensionPixelSize(1, -1);
            margin = typedArray.getDimensionPixelSize(2, -1);
            animatorRes = typedArray.getResourceId(3, R.animator.indicator_no_animator);
            unselectedAnimatorRes = typedArray.getResourceId(4, 0);
            selectedDrawableRes = typedArray.getResourceId(5, selectedDrawableRes);
            unselectedDrawableRes = typedArray.getResourceId(6, unselectedDrawableRes);
            typedArray.recycle();
        }
    }

    private void initAnimators(Context context) {
        // Defaults are applied after the attributes are read, so both constructors end with
        // non-negative sizes.
        indicatorWidth = (indicatorWidth < 0) ? dpToPx(5) : indicatorWidth;
        indicatorHeight = (indicatorHeight < 0) ? dpToPx(5) : indicatorHeight;
        margin = (margin < 0) ? dpToPx(5) : margin;

        animatorRes = (animatorRes == 0) ? R.animator.indicator_no_animator : animatorRes;

        selectedAnimator = createSelectedAnimator(context);
        // An animator drives one target at a time, so separate instances are loaded for live
        // changes and for instant resets.
        selectedResetAnimator = createSelectedAnimator(context);
        selectedResetAnimator.setDuration(0);

        unselectedAnimator = createUnselectedAnimator(context);
        unselectedResetAnimator = createUnselectedAnimator(context);
        unselectedResetAnimator.setDuration(0);

        selectedDrawableRes = (selectedDrawableRes == 0) ? R.drawable.ic_indicator_sel : selectedDrawableRes;
        // Without an unselected drawable, selected and unselected children share one drawable and
        // differ only in width.
        unselectedDrawableRes = (unselectedDrawableRes == 0) ? selectedDrawableRes : unselectedDrawableRes;
    }

    private Animator createSelectedAnimator(Context context) {
        return AnimatorInflater.loadAnimator(context, animatorRes);
    }

    private Animator createUnselectedAnimator(Context context) {
        final Animator animatorIn;
        if (unselectedAnimatorRes == 0) {
            // No unselectedAnimator specified, we must reverse the selectedAnimator
            animatorIn = AnimatorInflater.loadAnimator(context, animatorRes);
            // ReverseInterpolator maps t to |1 - t|, so at t = 0.25 the animation sits at 0.75 and
            // runs from end to start.
            animatorIn.setInterpolator(new ReverseInterpolator());
        } else {
            animatorIn = AnimatorInflater.loadAnimator(context, unselectedAnimatorRes);
        }
        return animatorIn;
    }

    public void setViewPager(ViewPager viewPager) {
        // With one real item the row gets a single child, if the adapter has more than one page,
        // and every page maps to it.
        setViewPager(viewPager, 1);
    }

    public void setViewPager(ViewPager viewPager, int dataCount) {
        this.viewPager = viewPager;
        this.itemCount = dataCount;
        // Without a pager or adapter the fields are stored, but no children, listener or observer
        // are set up.
        if (this.viewPager == null) {
            return;
        }
        if (this.viewPager.getAdapter() == null) {
            return;
        }
        rebuildIndicators();

        // Removing before adding keeps a single subscription when setViewPager is called again on
        // the same pager.
        this.viewPager.removeOnPageChangeListener(pageListener);
        this.viewPager.addOnPageChangeListener(pageListener);

        try {
            this.viewPager.getAdapter().unregisterDataSetObserver(dataSetObserver);
        } catch (IllegalStateException ignored) {
            // Not registered yet.
        }
        this.viewPager.getAdapter().registerDataSetObserver(dataSetObserver);
        // Applies the highlight for the current page right away instead of waiting for the first
        // swipe.
        pageListener.onPageSelected(this.viewPager.getCurrentItem());
    }

    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        this.viewPager.removeOnPageChangeListener(onPageChangeListener);
        this.viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private void rebuildIndicators() {
        removeAllViews();
        if (itemCount < 1) {
            itemCount = 1;
        }
        int count = viewPager.getAdapter().getCount();
        // With one page or fewer no indicator is shown at all.
        if (count <= 1) {
            return;
        }
        int realIndex = viewPager.getCurrentItem() % itemCount;
        // Only the child for the current page starts selected and double width; the zero-duration
        // reset animators put each child in its final state at once.
        for (int i = 0; i < itemCount; i++) {
            if (realIndex == i) {
                addIndicator(selectedDrawableRes, selectedResetAnimator, true);
            } else {
                addIndicator(unselectedDrawableRes, unselectedResetAnimator, false);
            }
        }
    }

    private void addIndicator(@DrawableRes int backgroundDrawableId, Animator animator, boolean selected) {
        // A reset animator is reused for every child, so any run still in progress is ended before
        // it is retargeted.
        if (animator.isRunning()) {
            animator.end();
        }

        View Indicator = new View(getContext());
        Indicator.setBackgroundResource(backgroundDrawableId);
        if (selected) {
            // The selected child is twice the normal width, for example 10dp by 5dp with the
            // defaults.
            addView(Indicator, indicatorWidth * 2, indicatorHeight);
        } else {
            addView(Indicator, indicatorWidth, indicatorHeight);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) Indicator.getLayoutParams();
        // Margins go on both sides, so neighbours are 2 * margin apart.
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        Indicator.setLayoutParams(lp);
        animator.setTarget(Indicator);
        animator.start();
    }

    public int dpToPx(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Rounds to nearest: 5dp at density 2.75 is 13.75 + 0.5, which truncates to 14 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            return Math.abs(1.0f - value);
        }
    }
}
