/*
 * Extends a library tab strip so that each ViewPager page gets a tab, and records which page the
 * adapter reports with the page type "xingyan". populateTabs rebuilds every tab from the adapter.
 * After the next layout pass it selects the pager's current tab and scrolls to it. bindTabClick
 * makes each tab switch pages, and on the recorded tab it also passes the click to the listener
 * set through setonListenClick. The index is reset on each rebuild, so getXYIndex reflects the
 * latest populateTabs call.
 */
package com.pridatra.videoliveplatform.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.view.layout.FunContentLayout;

import tv.panda.uikit.views.PagerSlidingTabStrip;

public class PagerSlidingLinkageTabStrip extends PagerSlidingTabStrip {
	
	/**
	 * Position of the "xingyan" page, or -1 when there is none; if several pages report that type,
	 * the last one wins because the loop overwrites the value.
	 */
	private int xingyanIndex = -1;
	
	public interface OnTabClickListener {
		void onTabClick(View v);
	}

	public PagerSlidingLinkageTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingLinkageTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void populateTabs() {
		// Clearing the old views and resetting the index first stops a rebuild with fewer pages
		// from keeping stale tabs or a stale index.
		tabsContainer.removeAllViews();
		xingyanIndex = -1;
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			// Icon adapters take precedence: their pages get icon tabs and are never checked for
			// the "xingyan" type.
			if (pager.getAdapter() instanceof PagerSlidingTabStrip.IconTabProvider) {
				addIconTab(i, ((PagerSlidingTabStrip.IconTabProvider) pager.getAdapter()).getPageIconResId(i));
			} else {
				// A null page title becomes an empty label instead of causing a null dereference
				// on toString.
				String title = pager.getAdapter().getPageTitle(i) != null ? pager.getAdapter().getPageTitle(i).toString() : "";
				PagerAdapter adapter = pager.getAdapter();
				if (adapter instanceof FunContentLayout.FunPagerAdapter) {
					FunContentLayout.FunPagerAdapter fragmentAdapter = (FunContentLayout.FunPagerAdapter) adapter;
					String tag = fragmentAdapter.getPageType(i);
					if ("xingyan".equals(tag)) {
						xingyanIndex = i;
					}
				}
				addTextTab(i, title);
			}
		}
		updateTabStyles();
		// The listener removes itself on its first call, so selection runs once per rebuild, after
		// the new tabs have been laid out; below API 16 only the deprecated removal method exists.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT < 16) {
					getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}

				currentPosition = pager.getCurrentItem();
				// getChildAt returns null for a missing index, such as when the adapter has no pages.
				View currentTab = tabsContainer.getChildAt(currentPosition);
				if (currentTab != null) {
					currentTab.setSelected(true);
					scrollToChild(currentPosition, 0);
				}
			}
		});
	}

	@Override
	protected void addTextTab(final int position, String title) {
		View tabView = LayoutInflater.from(getContext()).inflate(R.layout.viewpager_tabs, null);
		((TextView) tabView.findViewById(R.id.text)).setText(title);
		((TextView) tabView.findViewById(R.id.text)).setSingleLine();
		((ImageView) tabView.findViewById(R.id.image)).setVisibility(View.GONE);
		addTab(position, tabView);
	}

	@Override
	protected void bindTabClick(final ViewPager viewPager, final int position, View lastTab) {
		// Every tab changes the page, but the listener fires only when the position equals the
		// recorded index, so while the index is -1 no tab reaches it.
		lastTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(position);
				// 星颜 tab 点击
				if (xingyanIndex == position) {
					if (onTabClickListener != null) {
						onTabClickListener.onTabClick(v);
					}
				}
			}
		});
	}
	
	public int getXYIndex() {
		return xingyanIndex;
	}
	
	/**
	 * Package-private and null until set; clicks on the recorded tab then just skip the callback.
	 */
	OnTabClickListener onTabClickListener;
	
	public void setonListenClick(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}
}
