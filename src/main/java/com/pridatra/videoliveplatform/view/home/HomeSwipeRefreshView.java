/*
 * A vertical linear layout that finds the scrolling list inside the current ViewPager page, so a
 * parent refresh layout can ask whether that list is at its top or send it there. On each move
 * event it gets the current page's fragment through the pager's adapter and looks up the view with
 * id listView inside it. Queries go to that view when it implements StickyScrollChild; otherwise
 * they fall back to the last stored topReached value.
 */
package com.pridatra.videoliveplatform.view.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;

public class HomeSwipeRefreshView extends LinearLayout {
    private Context context;
    private ViewPager viewPager;
    private ViewGroup currentScrollView;
    /**
     * Starts true, so before the first move event has resolved a list, isAtTop reports top.
     */
    public boolean topReached = true;



    public HomeSwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //设置垂直方向
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Needs viewPager, which is set in onFinishInflate. Only the two fragment adapter types are
     * handled; any other adapter leaves currentScrollView unchanged.
     */
    private void getCurrentScrollView() {
        int pos = viewPager.getCurrentItem();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof FragmentPagerAdapter) {
            FragmentPagerAdapter fadapter = (FragmentPagerAdapter)adapter;
            Fragment fragment = (Fragment)fadapter.instantiateItem(viewPager, pos);
            currentScrollView = (ViewGroup) fragment.getView().findViewById(R.id.listView);
        } else if (adapter instanceof FragmentStatePagerAdapter) {
            FragmentStatePagerAdapter fadapter = (FragmentStatePagerAdapter)adapter;
            Fragment fragment = (Fragment)fadapter.instantiateItem(viewPager, pos);
            currentScrollView = (ViewGroup) fragment.getView().findViewById(R.id.listView);
        }
    }

    public boolean isAtTop() {
        // A null or non-StickyScrollChild view leaves topReached at its previous value instead of
        // recomputing it.
        if (currentScrollView instanceof StickyScrollChild) {
            StickyScrollChild listView = (StickyScrollChild)currentScrollView;
            topReached = listView.isAtTop();
        }
        return topReached;
    }

    public void scrollToTop() {
        if (currentScrollView instanceof StickyScrollChild) {
            StickyScrollChild listView = (StickyScrollChild)currentScrollView;
            listView.scrollToTop();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Re-resolved on every move, so the answer follows page changes during a drag;
                // down and up events do not refresh it.
                getCurrentScrollView();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Throws when the pager is absent or of another type, so getCurrentScrollView always has a
        // pager to read.
        View view = this.findViewById(R.id.id_stickynavlayout_viewpager);
        if (view instanceof ViewPager) {
            viewPager = (ViewPager) view;
        } else {
            throw new RuntimeException("id_stickynavlayout_viewpager show used by ViewPager !");
        }
    }
}
