/*
 * Hosts a tab strip above a pager of two room-list pages. Each constructor inflates the internal
 * layout and finds both views. No adapter is attached until setup receives a FragmentManager and
 * binds the tab strip to the pager.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.r;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fragment.RoomListFragment;

import com.pridatra.videoliveplatform.view.FixedViewPager;
import tv.panda.uikit.views.PagerSlidingTabStrip;
import tv.panda.utils.DimenUtils;

public class FollowContentLayout extends LinearLayout {

	private FollowPagerAdapter pagerAdapter;
	private FixedViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;

	public FollowContentLayout(Context context) {
		super(context);
		this.initViews();
	}

	public FollowContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initViews();
	}

	public FollowContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initViews();
	}

	@TargetApi(21)
	public FollowContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.initViews();
	}

	private void initViews() {
		this.setOrientation(LinearLayout.VERTICAL);
		inflate(getContext(), R.layout.layout_follow_pager_internal, this);
		tabStrip = ((PagerSlidingTabStrip) findViewById(R.id.tabs));
		tabStrip.setTextColorDrawableResource(R.drawable.bg_tabs_text);
		// The 15dp size is converted to pixels before being passed to the tab strip.
		tabStrip.setTextSize(DimenUtils.dipToPx(getContext(), 15));
		viewPager = ((FixedViewPager) findViewById(R.id.pager));
	}

	/**
	 * Must run after construction and before the tabs are used; calling it again replaces the
	 * adapter.
	 */
	public void setup(FragmentManager fragmentManager) {
		pagerAdapter = new FollowPagerAdapter(fragmentManager);
		viewPager.setAdapter(pagerAdapter);
		// The adapter is set first so the tab strip can read its page count and titles.
		tabStrip.setViewPager(viewPager);
	}

	public class FollowPagerAdapter extends r {

		/**
		 * The length of this array sets the tab count through getCount; position 0 is titled as
		 * currently live and position 1 as not yet started.
		 */
		public final String titles[] = new String[] { "正在直播", "还未开播" };

		public FollowPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Creates a new RoomListFragment on each call: position 0 passes (2, 0), and every
			// other position passes (2, 1).
			return position == 0 ? RoomListFragment.newInstance( 2, 0) : RoomListFragment.newInstance( 2, 1);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

}
