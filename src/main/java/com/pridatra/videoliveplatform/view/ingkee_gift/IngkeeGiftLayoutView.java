/*
 * Shows a paged gift picker: props and bamboo gifts are laid out six per page in three-column
 * grids inside a ViewPager, with a row of dots marking the current page. initViews runs from
 * onFinishInflate, finds the child views, fills the two balance texts from the account service and
 * builds the initial pages. setPropList and setBambooList each replace their list and rebuild
 * every page through refreshPages. Grid clicks and the charge button go out through the
 * GiftBroadcastListener set by setGiftListener, and gift clicks are dropped while no room state
 * has been set.
 */
package com.pridatra.videoliveplatform.view.ingkee_gift;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.GiftBroadcastListener;
import com.pridatra.videoliveplatform.model.room.BambooListInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.PropInfo;

import java.util.ArrayList;
import java.util.List;

import tv.panda.pay.activity.PayActivity;
import tv.panda.utils.DimenUtils;
import tv.panda.videoliveplatform.VideoLiveApp;

public class IngkeeGiftLayoutView extends LinearLayout
{

	/**
	 * Kept to start PayActivity and to reach the application object, which is cast to VideoLiveApp
	 * for account data.
	 */
	private Context context;
	private ViewPager viewPager;
	private List<View> pageViews;
	private LinearLayout pagePointLayout;
	private List<ImageView> pointViews;
	private TextView maobiText;
	private TextView bambooText;
	private GiftBroadcastListener giftListener;
	private EnterRoomState roomState;
	/**
	 * bambooList and propList stay null until initViews runs, so setBambooList and setPropList
	 * return without doing anything if called before inflation finishes.
	 */
	private List<GiftItem> bambooList = null;
	private List<PropInfo.PropData> propList = null;
	/**
	 * Slots per page; with three columns set on each grid, a full page shows two rows.
	 */
	private final int pageSize = 6;


	public IngkeeGiftLayoutView(Context context)
	{
		super(context);
		this.context = context;
	}

	public IngkeeGiftLayoutView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
	}

	public IngkeeGiftLayoutView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * The charge button opens PayActivity only when a listener is set and its showLogin() returns
	 * false; with no listener the click does nothing.
	 */
	private void initViews()
	{
		((TextView) findViewById(R.id.charge_maobi_btn)).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(giftListener != null && !giftListener.showLogin())
				{
					Intent intent = new Intent();
					intent.setClass(context, PayActivity.class);
					context.startActivity(intent);
				}
			}
		});

		pageViews = new ArrayList<View>();
		pointViews = new ArrayList<ImageView>();
		bambooList = new ArrayList<IngkeeGiftLayoutView.GiftItem>();
		propList = new ArrayList<PropInfo.PropData>();
		viewPager = (ViewPager) this.findViewById(R.id.giftViewPager);
		pagePointLayout = (LinearLayout) findViewById(R.id.pagePointLayout);
		maobiText = (TextView) findViewById(R.id.my_maobi_num);
		maobiText.setText(((VideoLiveApp) context.getApplicationContext()).getAccountService().getUserInfo().maobi);
		bambooText = (TextView) findViewById(R.id.my_bamboo_num);
		bambooText.setText(((VideoLiveApp) context.getApplicationContext()).getAccountService().getUserInfo().bamboos);

		// Both lists are still empty here, so this first pass creates no pages and hides the dot
		// row.
		refreshPages();
	}

	/**
	 * Rebuilds every page and dot from scratch, so it must run after each change to propList or
	 * bambooList; the page count is len divided by pageSize, rounded up.
	 */
	private void refreshPages()
	{
		int len = propList.size() + bambooList.size();
		this.pagePointLayout.removeAllViews();
		pageViews.clear();
		pointViews.clear();
		int pageCount = 0;
		int bambooIndex = 0;
		// Example: 8 props and 5 bamboo gifts give len 13 and three pages. Page 0 holds props 0-5,
		// page 1 holds props 6-7 plus bamboo 0-3, and page 2 holds bamboo 4 alone. bambooIndex
		// carries across pages, so no bamboo gift is repeated.
		for(pageCount = 0; pageCount < (len % pageSize == 0 ? len / pageSize : len / pageSize + 1); pageCount++)
		{
			final GridView grid = new GridView(context);
			// Props fill each page first; the remaining slots take bamboo gifts in order.
			final List<PropInfo.PropData> propSplitList = propList.size() > pageCount * pageSize ? propList.subList(pageCount
					* pageSize, ((pageCount + 1) * pageSize > propList.size() ? propList.size() : (pageCount + 1)
					* pageSize)) : new ArrayList<PropInfo.PropData>();
			int bambooCount = pageSize - propSplitList.size();
			final List<GiftItem> bambooSplitList = new ArrayList<GiftItem>();
			while(bambooCount > 0 && bambooIndex < bambooList.size())
			{
				bambooSplitList.add(bambooList.get(bambooIndex));
				bambooCount--;
				bambooIndex++;
			}
			// The adapter gets a copy of the prop slice, while the click handler below keeps the
			// subList view to resolve positions.
			grid.setAdapter(new GiftGridAdapter(context, new ArrayList<PropInfo.PropData>(propSplitList), bambooSplitList));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					if(roomState != null)
					{
						// Positions below this page's prop count map to props; later positions are
						// offset into this page's bamboo slice.
						if(position < propSplitList.size())
						{
							sendPropGift(propSplitList.get(position).gid);
						}
						else if(position < len)
						{
							int pos = position - propSplitList.size();
							GiftItem item = bambooSplitList.get(pos);
							if(giftListener != null)
							{
								giftListener.sendBambooGift(item.gid);
							}
						}
					}
				}
			});
			grid.setNumColumns(3);
			grid.setBackgroundColor(Color.TRANSPARENT);
			grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			grid.setCacheColorHint(0);
			grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
			grid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			grid.setGravity(Gravity.CENTER);

			pageViews.add(grid);
			ImageView point = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// The first dot starts selected because a fresh adapter shows page 0.
			point.setBackgroundResource(pageCount == 0 ? R.drawable.point_selected : R.drawable.point_normal);
			if(pageCount > 0)
			{
				params.leftMargin = DimenUtils.dipToPx(context, 5);
			}
			// Dots are 6dp squares, and every dot after the first gets a 5dp left margin.
			params.height = params.width = DimenUtils.dipToPx(context, 6);
			pagePointLayout.addView(point, params);
			pointViews.add(point);
		}
		// A single page, or none, needs no indicator.
		if(pageCount < 2)
		{
			pagePointLayout.setVisibility(View.GONE);
		}
		else
		{
			pagePointLayout.setVisibility(View.VISIBLE);
		}

		GiftPagerAdapter adapter = new GiftPagerAdapter(pageViews);
		viewPager.setAdapter(adapter);

		// Highlights the dot whose index equals the selected page and resets all the others.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int arg0)
			{
				for(int i = 0; i < pointViews.size(); i++)
				{
					if(arg0 == i)
					{
						pointViews.get(i).setBackgroundResource(R.drawable.point_selected);
					}
					else
					{
						pointViews.get(i).setBackgroundResource(R.drawable.point_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
	}

	/**
	 * Re-reads the bamboo balance from the account service instead of taking a value.
	 */
	public void refreshBambooNum()
	{
		bambooText.setText(((VideoLiveApp) context.getApplicationContext()).getAccountService().getUserInfo().bamboos);
	}

	public void setBambooList(BambooListInfo info)
	{
		if(info == null || bambooList == null)
		{
			return;
		}
		bambooList.clear();
		String bamboo = context.getString(R.string.bamboo);
		// Each gid becomes a GiftItem named with the same localized bamboo string.
		for(String gid : info.allData)
		{
			GiftItem item = new GiftItem(bamboo, gid);
			bambooList.add(item);
		}
		refreshPages();
	}

	public void setPropList(PropInfo info)
	{
		if(info == null || propList == null)
		{
			return;
		}
		propList.clear();
		propList.addAll(info.allData);
		refreshPages();
	}

	public void sendPropGift(String gid)
	{
		if(giftListener != null)
		{
			giftListener.sendPropGift(gid);
		}
	}

	public void refreshMaobiNum()
	{
		maobiText.setText(((VideoLiveApp) context.getApplicationContext()).getAccountService().getUserInfo().maobi);
	}

	/**
	 * Returns to the first page; if the page changes, onPageSelected moves the dot highlight.
	 */
	public void resetPage()
	{
		if(this.viewPager != null)
		{
			this.viewPager.setCurrentItem(0);
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initViews();
	}

	public void setEnterRoomState(EnterRoomState roomState)
	{
		this.roomState = roomState;
	}

	public void setGiftListener(GiftBroadcastListener giftListener)
	{
		this.giftListener = giftListener;
	}

	/**
	 * Mirrors the visibility onto the pager and, when showing, asks the listener to refresh both
	 * balances. viewPager is only assigned in initViews, so this expects inflation to have
	 * finished.
	 */
	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		viewPager.setVisibility(visibility);
		if(visibility == View.VISIBLE && giftListener != null)
		{
			giftListener.onRefreshMaobiAndBamboo();
		}
	}

	/**
	 * Serves the prebuilt grid views. instantiateItem adds the stored view to the pager and
	 * returns the view itself, which is why isViewFromObject compares by identity and destroyItem
	 * removes the object as a view.
	 */
	public class GiftPagerAdapter extends PagerAdapter
	{

		private List<View> views;

		public GiftPagerAdapter(List<View> views)
		{
			this.views = views;
		}

		@Override
		public int getItemPosition(Object object)
		{
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount()
		{
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
	}

	/**
	 * Holds a bamboo gift's gid, the value passed to sendBambooGift, and a display name.
	 */
	class GiftItem
	{
		public String name;
		public String gid;

		public GiftItem(String name, String gid)
		{
			this.name = name;
			this.gid = gid;
		}
	}
}
