package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorBean;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.factory.TabItemFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab per anchor tag type, each its type's icon (selected or not), with a bar under the
 * selected tab. A tap on a tab tells the listener its index.
 */
public class AnchorTabsView extends FrameLayout {

    public interface OnTabClickListener {
        void onClick(int index);
    }

    private final LinearLayout mTabsLayout;
    private final View mBar;
    private final TabItemFactory mTabItemFactory;
    private final List<ImageView> mTabs = new ArrayList<>();
    private OnTabClickListener mOnTabClickListener;
    private int mItemWidth;
    private int mItemHeight;
    private int mBarWidth;
    private int mBarHeight;
    private int mItemLeftMargin;
    private int mSelected;

    public AnchorTabsView(Context context) {
        super(context);
        mTabItemFactory = new TabItemFactory(context);
        mTabsLayout = new LinearLayout(context);
        mTabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBar = new View(context);
        mBar.setBackgroundColor(Color.parseColor("#F06000"));
        addView(mBar);
    }

    public void setItemSize(int width, int height) {
        mItemWidth = width;
        mItemHeight = height;
    }

    public void setBarSize(int width, int height) {
        mBarWidth = width;
        mBarHeight = height;
    }

    public void setItemLeftMargin(int leftMargin) {
        mItemLeftMargin = leftMargin;
    }

    public void setParams(FrameLayout.LayoutParams params) {
        setLayoutParams(params);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public void bindData(AnchorBean anchorBean) {
        mTabItemFactory.initIconsNamePrefix(anchorBean.getTypes());
        mTabsLayout.removeAllViews();
        mTabs.clear();
        for (int i = 0; i < mTabItemFactory.getTabSize(); i++) {
            final int index = i;
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTabClickListener != null) {
                        mOnTabClickListener.onClick(index);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, mItemHeight);
            params.leftMargin = mItemLeftMargin;
            mTabsLayout.addView(tab, params);
            mTabs.add(tab);
        }
        selectionItem(0, 0);
    }

    /**
     * Marks the tab at index as selected and moves the bar under it.
     */
    public void selectionItem(int index, int parentWidth) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        mSelected = index;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setImageResource(i == mSelected
                    ? mTabItemFactory.getSelectedIcon(i) : mTabItemFactory.getUnSelectedIcon(i));
        }
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(mBarWidth, mBarHeight, Gravity.BOTTOM);
        barParams.leftMargin = mItemLeftMargin + index * (mItemWidth + mItemLeftMargin) + (mItemWidth - mBarWidth) / 2;
        mBar.setLayoutParams(barParams);
    }
}
