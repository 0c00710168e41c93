package tv.panda.hudong.library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, one per page title, with an indicator image under the current
 * tab that follows the paging. setTabVisibleCount sets how many tabs share the width.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    private final LinearLayout tabStrip;
    private int tabVisibleCount = 1;
    private Drawable slideIcon;
    private int indicatorPosition;
    private float indicatorOffset;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabVisibleCount(int count) {
        tabVisibleCount = Math.max(1, count);
        requestLayout();
    }

    public void setSlideIcon(int drawableRes) {
        slideIcon = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        tabStrip.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        }
        redrawIndicator(pager.getCurrentItem(), 0f);
    }

    /**
     * Moves the indicator to position, offset of the way towards the next tab.
     */
    public void redrawIndicator(int position, float offset) {
        indicatorPosition = position;
        indicatorOffset = offset;
        int selected = offset > 0.5f ? position + 1 : position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TextView) tabStrip.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int tabWidth = width / tabVisibleCount;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).getLayoutParams().width = tabWidth;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (slideIcon == null || tabStrip.getChildCount() == 0) {
            return;
        }
        View tab = tabStrip.getChildAt(Math.min(indicatorPosition, tabStrip.getChildCount() - 1));
        int iconWidth = slideIcon.getIntrinsicWidth() > 0 ? slideIcon.getIntrinsicWidth() : tab.getWidth() / 3;
        int iconHeight = slideIcon.getIntrinsicHeight() > 0 ? slideIcon.getIntrinsicHeight() : 4;
        int center = tab.getLeft() + tab.getWidth() / 2 + (int) (tab.getWidth() * indicatorOffset);
        int bottom = getHeight();
        slideIcon.setBounds(center - iconWidth / 2, bottom - iconHeight, center + iconWidth / 2, bottom);
        slideIcon.draw(canvas);
    }
}
