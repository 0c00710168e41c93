/*
 * Vertical LinearLayout that wraps a ViewPager and, on each touch move, finds the scrolling
 * container inside the current page's fragment, so callers can ask whether it is at its top or
 * reset it. The pager is bound only in onFinishInflate, which must run before any move event
 * arrives. The lookup result is cached in currentScrollView, and isAtTop and resetScroll act on it
 * only when it is a StickyChildView.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.au;
import android.support.v4.app.aw;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.widget.StickyChildView;

public class HomeSwipeRefreshView extends LinearLayout {
	private Context context;
	private ViewPager viewPager;
	public HomeSwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
    }
	
	
	private ViewGroup currentScrollView;
	/**
	 * For either adapter type, asks the adapter for the fragment at the current page and searches
	 * its root view for R.id.scrollView_id; with any other adapter the previous cached value is
	 * kept.
	 */
	private void getCurrentScrollView(){
		int currentPosition = viewPager.getCurrentItem();
		PagerAdapter adapter = viewPager.getAdapter();
		if(adapter instanceof au){
			au fragmentPagerAdapter = (au) adapter;
			Fragment fragmentView = (Fragment) fragmentPagerAdapter.instantiateItem(viewPager,currentPosition);
			View fragmentRootView = fragmentView.getView();
			currentScrollView = (ViewGroup) fragmentRootView.findViewById(R.id.scrollView_id);
		}else if(adapter instanceof aw){
			aw fragmentPagerAdapter = (aw) adapter;
			Fragment fragmentView = (Fragment) fragmentPagerAdapter.instantiateItem(viewPager,currentPosition);
			View fragmentRootView = fragmentView.getView();
			currentScrollView = (ViewGroup) fragmentRootView.findViewById(R.id.scrollView_id);
		}
	}
	
	
	/**
	 * Last known answer, true until a StickyChildView reports otherwise; isAtTop keeps returning
	 * it while the cached view is of another type.
	 */
	public boolean atTop = true;
	
	public boolean isAtTop() {
		if(currentScrollView instanceof StickyChildView){
			atTop = ((StickyChildView) currentScrollView).isAtTop();
		}
		return atTop;
	}

	public void resetScroll(){
		if(currentScrollView instanceof StickyChildView){
			((StickyChildView) currentScrollView).resetScroll();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Refreshes the cached view only on ACTION_MOVE and before normal dispatch, so a page
		// switch is picked up on the next drag.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:{
			getCurrentScrollView();
		}
		break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View pager = findViewById(R.id.viewpager_id);
        if(pager instanceof ViewPager){
    		this.viewPager = (ViewPager) pager;
    	}else{
    		throw new RuntimeException(
                    "id_stickynavlayout_viewpager show used by ViewPager !");
    	}
    }
}
