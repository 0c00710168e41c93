/*
 * Horizontally scrolling tab strip kept in step with a ViewPager: setupWithViewPager reads the
 * pager's adapter, builds or reuses one tab view per page, and registers itself as the page change
 * listener. When the pager scrolls, onPageScrolled restyles the titles and slides and resizes a
 * single indicator view below the row. onPageSelected reports tab changes to the listeners, and
 * tab clicks come back through TabClickListener to onTabClicked, which drives the pager. Margin,
 * text and indicator setters only store values, so they take effect at the next refresh or scroll,
 * and tab margins only for tab views created afterwards.
 */
package tv.panda.hudong.list.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import tv.panda.hudong.xingxiu.R;

/**
 * Describe: 自定义TabLayout，配套{@link ViewPager}一起使用
 */
public class TabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener{

    /**
     * Receives the unselect, select and reselect events sent out by the dispatch methods.
     */
    private ArrayList<TabSelectedListener> tabSelectedListeners = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Cached from the ViewPager in setupWithViewPager; refreshTabs, updateTabTextStyles and
     * onPageScrolled read it, so they must not run before setup.
     */
    private PagerAdapter adapter;

    private LinearLayout tabContainer;
    private View indicator;
    private LinearLayout indicatorContainer;

    /**
     * Passed to TextView.setTextSize(float), which reads the value as scaled pixels (sp).
     */
    private int tabTextSize = 12;
    private int selectedTabTextSize = 12;

    private int tabTextColor = Color.BLACK;
    private int selectedTabTextColor = Color.BLACK;

    /**
     * Pixel margins, converted from dp in setTabMargins and applied only inside addTabView.
     */
    private int tabMarginLeft;
    private int tabMarginRight;
    /**
     * Pixel insets removed from each end of a tab's width when the indicator is sized and
     * positioned.
     */
    private int indicatorPaddingStart;
    private int indicatorPaddingEnd;

    /**
     * Index of the page last reported by onPageSelected; it starts at 0, and refreshTabs styles
     * and places the indicator from it.
     */
    private int selectedPosition = 0;

    public TabLayout(Context context) {
        this(context,null,0);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Builds the fixed hierarchy: this scroll view holds a vertical LinearLayout, with the
     * horizontal tab row on top and below it a horizontal container holding the single indicator
     * view. Moving the indicator is done by scrolling its container, not by changing margins.
     */
    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.BOTTOM);
        contentView.addView(tabContainer);

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);

        indicator = new View(context);
        indicatorContainer.addView(indicator);

        contentView.addView(indicatorContainer);

        addView(contentView);
    }

    /**
     * Throws IllegalStateException when the pager or its adapter is null; the listener is removed
     * before it is added, so calling setup again does not register it twice.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (null == viewPager || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        } else {
            this.viewPager = viewPager;
            this.adapter = viewPager.getAdapter();
            this.viewPager.removeOnPageChangeListener(this);
            this.viewPager.addOnPageChangeListener(this);
            this.refreshTabs();
        }
    }

    /**
     * Makes the tab row match the adapter's count while reusing views: missing views are inflated,
     * and surplus views are set GONE rather than removed. For example, with 5 existing views and 3
     * pages, views 0–2 become visible and views 3–4 GONE.
     */
    private void refreshTabs() {
        int adapterTabsCount = adapter.getCount();
        int currTabsCount = tabContainer.getChildCount();

        if (adapterTabsCount > currTabsCount) {
            int addCount = adapterTabsCount - currTabsCount;
            for (int i = 0; i < addCount; i++) {
                addTabView();
            }
        }

        for (int i = 0; i < adapterTabsCount; i++) {
            tabContainer.getChildAt(i).setVisibility(VISIBLE);
        }

        if (currTabsCount - adapterTabsCount > 0) {
            for (int i = adapterTabsCount; i < currTabsCount; i++) {
                tabContainer.getChildAt(i).setVisibility(GONE);
            }
        }

        LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams) indicatorContainer.getLayoutParams();
        LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams) tabContainer.getLayoutParams();

        // Copies the tab row's layout width to the indicator container, so both rows span the same
        // width.
        indicatorParams.width = tabParams.width;
        updateTabTextStyles(selectedPosition);
        // An offset of 0 places the indicator under the selected tab alone; before the first
        // layout the tab views have zero size, so there is nothing yet to measure.
        updateIndicator(selectedPosition, selectedPosition, 0f);
    }

    /**
     * Rewrites every visible tab's title from the adapter and gives only the tab at
     * selectedPosition the selected size and colour; it expects each tab view to contain
     * tv_tab_title.
     */
    private void updateTabTextStyles(int selectedPosition) {
        int adapterTabsCount = adapter.getCount();
        for (int i=0; i<adapterTabsCount; i++) {
            View tabView = tabContainer.getChildAt(i);

            if( null != tabView ) {
                TextView tabTextView = (TextView) tabView.findViewById(R.id.tv_tab_title);
                if (selectedPosition == i) {
                    tabTextView.setText(adapter.getPageTitle(i));
                    tabTextView.setTextSize(selectedTabTextSize);
                    tabTextView.setTextColor(selectedTabTextColor);
                } else {
                    tabTextView.setText(adapter.getPageTitle(i));
                    tabTextView.setTextSize(tabTextSize);
                    tabTextView.setTextColor(tabTextColor);
                }
            }
        }
    }

    /**
     * Interpolates the indicator between two tabs by offset, 0 meaning fully under currIndex. For
     * widths 200 and 120 with paddings of 10 + 10, the inner widths are 180 and 100; at offset
     * 0.25 the width is 180 − 80 × 0.25 = 160. With lefts 0 and 200 the shift is 200 × 0.25 = 50,
     * so the container scrolls to −(0 + 10 + 50) = −60, which draws the indicator 60px from the
     * left. The shift is always added to the right, which fits the callers, since they pass either
     * the same index or the one after it.
     */
    private void updateIndicator(int currIndex, int nextIndex, float offset) {
        View currTabView = tabContainer.getChildAt(currIndex);
        View nextTabView = tabContainer.getChildAt(nextIndex);

        if (null != currTabView && null != nextTabView) {
            int currTabWidth = currTabView.getRight() - currTabView.getLeft();
            int nextTabWidth = nextTabView.getRight() - nextTabView.getLeft();
            currTabWidth = currTabWidth - indicatorPaddingStart - indicatorPaddingEnd;
            nextTabWidth = nextTabWidth - indicatorPaddingStart - indicatorPaddingEnd;
            int diffTabWidth = Math.abs(currTabWidth - nextTabWidth);

            int newTabWidth;
            if (currTabWidth > nextTabWidth) {
                newTabWidth = (int) (currTabWidth - diffTabWidth * offset);
            } else {
                newTabWidth = (int) (currTabWidth + diffTabWidth * offset);
            }

            setIndicatorWidthInPx(newTabWidth);

            int currTabLeft = currTabView.getLeft();
            int nextTabLeft = nextTabView.getLeft();
            int diffTabLeft = Math.abs(currTabLeft - nextTabLeft);
            int newTabLeft = (int) (diffTabLeft * offset);
            indicatorContainer.scrollTo(-currTabLeft - indicatorPaddingStart - newTabLeft, 0);
        }
    }

    public void setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    public void setSelectedTabTextSize(int selectedTabTextSize) {
        this.selectedTabTextSize = selectedTabTextSize;
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public void setSelectedTabTextColor(int selectedTabTextColor) {
        this.selectedTabTextColor = selectedTabTextColor;
    }

    /**
     * Each new tab gets wrap-content size with the stored margins, so setTabMargins must be called
     * before setupWithViewPager to affect these views.
     */
    private void addTabView() {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.hd_list_layout_tab, tabContainer, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = tabMarginLeft;
        layoutParams.rightMargin = tabMarginRight;
        this.tabContainer.addView(view, layoutParams);
        view.setOnClickListener(TabClickListener.create(this));
    }

    /**
     * Clicking the selected tab only notifies listeners of a reselect. Any other tab moves the
     * pager, whose onPageSelected callback then sends the unselect and select events.
     */
    void onTabClicked(View view) {
        int clickPosition = tabContainer.indexOfChild(view);
        if (selectedPosition == clickPosition) {
            dispatchTabReselected(clickPosition);
        } else {
            viewPager.setCurrentItem(clickPosition);
        }
    }

    /**
     * Titles switch to the next tab once more than half of it is showing: position 1 at offset 0.6
     * styles tab 2. On the last page there is no next tab, so the indicator is measured against
     * the same tab.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int newPosition = position;
        if( positionOffset > 0.5f){
            newPosition += 1;
        }
        updateTabTextStyles(newPosition);
        if (position < adapter.getCount() - 1) {
            updateIndicator(position, position + 1, positionOffset);
        } else {
            updateIndicator(position, position, positionOffset);
        }
    }

    /**
     * Listeners hear about the old tab being unselected before the new one is selected, and only
     * when the index actually changes.
     */
    @Override
    public void onPageSelected(int position) {
        if( selectedPosition != position ) {
            dispatchTabUnselected(selectedPosition);
            dispatchTabSelected(position);
        }
        selectedPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int firstVisibleItem) { }

    /**
     * Takes dp values and stores them in pixels; they reach only tab views inflated later by
     * addTabView.
     */
    public void setTabMargins(int start, int end) {
        tabMarginLeft = dpToPx(start);
        tabMarginRight = dpToPx(end);
    }

    /**
     * Only the layout params object is changed, so the new height shows at the indicator's next
     * layout pass.
     */
    public void setIndicatorHeight(int height) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        layoutParams.height = dpToPx(height);
    }

    /**
     * Receives the interpolated width from updateIndicator in pixels, without any dp conversion.
     */
    private void setIndicatorWidthInPx(int width) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        layoutParams.width = width;
    }

    public void setIndicatorPaddingStart(int padding) {
        indicatorPaddingStart = dpToPx(padding);
    }

    public void setIndicatorPaddingEnd(int padding) {
        indicatorPaddingEnd = dpToPx(padding);
    }

    public void setIndicatorPaddingTop(int padding) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
        layoutParams.topMargin = dpToPx(padding);
    }

    public void setIndicator(int resId) {
        indicator.setBackgroundResource(resId);
    }

    /**
     * Rounds to the nearest pixel: 3dp at a density of 2.625 gives 7.875 + 0.5 = 8.375, stored as
     * 8.
     */
    protected int dpToPx(float dp) {
        float density = this.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }


    private void dispatchTabSelected(int position) {
        for (TabSelectedListener listener : tabSelectedListeners) {
            listener.onTabSelected(position);
        }
    }

    private void dispatchTabReselected(int position) {
        for (TabSelectedListener listener : tabSelectedListeners) {
            listener.onTabReselected(position);
        }
    }

    private void dispatchTabUnselected(int position) {
        for (TabSelectedListener listener : tabSelectedListeners) {
            listener.onTabUnselected(position);
        }
    }

    /**
     * Callbacks for tab changes: onTabUnselected then onTabSelected when the page changes, and
     * onTabReselected when the current tab is clicked again.
     */
    public interface TabSelectedListener {
        void onTabSelected(int position);

        void onTabReselected(int position);

        void onTabUnselected(int position);
    }
}
