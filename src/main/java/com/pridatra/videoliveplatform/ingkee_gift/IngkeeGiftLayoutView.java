/*
 * Builds a paged gift picker: normal gifts and prop items are merged into pages of six, each page
 * a three-column GridView inside a ViewPager, with a row of dot indicators below. The lists and
 * child views are set up only after XML inflation finishes. Each accepted call to setGifts or
 * setProps rebuilds all pages from scratch. Balance labels read from the application's account,
 * and sends and refreshes go to an OnGiftSendListener set by the host.
 */
package com.pridatra.videoliveplatform.ingkee_gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videolivecore.data.EnterRoomState;
import com.pridatra.videolivecore.net.info.BambooList;
import com.pridatra.videolivecore.net.info.GiftInfo;
import com.pridatra.videolivecore.net.info.GiftListResponse;
import com.pridatra.videolivecore.util.DensityUtil;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.OnGiftSendListener;

import java.util.ArrayList;
import java.util.List;

public class IngkeeGiftLayoutView extends LinearLayout {
	
	Context context;
	private List<View> pages;
	private ViewPager viewPager;
	List<ImageView> indicators;
	private LinearLayout indicatorLayout;
	
	/**
	 * Both lists stay null until initViews runs, so setGifts and setProps ignore calls made before
	 * inflation.
	 */
	private List<GiftInfo> normalGifts = null;
	private List<PropItem> propGifts = null;

	private TextView maobiText;
	private TextView bambooText;

	OnGiftSendListener giftListener;

	/**
	 * Slots per page. With three columns this gives two rows, and both the page count and the prop
	 * fill in refreshPages depend on it.
	 */
	private final int pageSize = 6;
	
	EnterRoomState enterRoomState;

	public IngkeeGiftLayoutView(Context context) {
		super(context);
		this.context = context;
	}

	public IngkeeGiftLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public IngkeeGiftLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Runs from onFinishInflate, because the findViewById lookups need the inflated children.
	 */
	private void initViews() {
		TextView rechargeButton = (TextView)findViewById(R.id.gift_recharge_btn);
		rechargeButton.setOnClickListener(new TopClickListener(this));

		pages = new ArrayList<>();
		indicators = new ArrayList<>();

		propGifts = new ArrayList<>();
		normalGifts = new ArrayList<>();

		viewPager = (ViewPager) findViewById(R.id.roomGiftViewPager);
		indicatorLayout = (LinearLayout) findViewById(R.id.roomGiftIndicator);

		maobiText = (TextView) findViewById(R.id.maobi);
		maobiText.setText(MyApplication.getInstance().getAccount().getUserInfo().maobi);
		bambooText = (TextView) findViewById(R.id.bamboo);
		bambooText.setText(MyApplication.getInstance().getAccount().getUserInfo().bamboos);
		// With both lists still empty, this yields zero pages and a hidden indicator row until
		// data arrives.
		refreshPages();
	}
	
	/**
	 * Rebuilds every page, every indicator dot and the pager adapter from the current lists.
	 * Normal gifts come first, and props fill whatever slots remain.
	 */
	private void refreshPages()
	{
		int allGiftCount = normalGifts.size() + propGifts.size();
		// Ceiling division: 8 items give 8/6 = 1 with remainder 2, so 2 pages. 12 items give
		// exactly 2 pages, and 0 items give 0 pages.
		int pageCount = (allGiftCount%pageSize == 0) ? (allGiftCount/pageSize) : (allGiftCount/pageSize + 1);

		// Old dots and pages are dropped before rebuilding, so repeated refreshes do not stack
		// views.
		indicatorLayout.removeAllViews();
		pages.clear();
		indicators.clear();
		int pageIndex = 0;
		// currentPage stays 0, so only the first dot gets the selected drawable here.
		int currentPage = 0;
		// propIndex carries across pages, so each prop lands on exactly one page.
		int propIndex = 0;
		while(pageIndex < pageCount)
		{
			GridView gridView = new GridView(context);
			List<GiftInfo> pageNormalGifts = new ArrayList<>();
			List<PropItem> pagePropGifts = new ArrayList<>();
			// Pages past the end of normalGifts keep an empty list and are filled by props alone.
			if(normalGifts.size() > pageSize*pageIndex)
			{
				// The end bound is clamped to the list size. With 4 normal gifts, page 0 takes
				// indexes 0 to 3 and page 1 gets none.
				pageNormalGifts = normalGifts.subList(pageIndex*pageSize, normalGifts.size() > pageSize*(pageIndex+1) ? pageSize*(pageIndex+1) : normalGifts.size());
			}
			// props fill the slots left free by normal gifts on this page
			int restPagePropGiftCount = pageSize - pageNormalGifts.size();
			// Example with 4 normal gifts and 5 props: page 0 takes props 0 and 1 to reach six,
			// and page 1 takes props 2 to 4.
			while(restPagePropGiftCount > 0 && propIndex < propGifts.size())
			{
				pagePropGifts.add(propGifts.get(propIndex));
				restPagePropGiftCount --;
				propIndex ++;
			}
			// The adapter receives a copy of the page's normal gifts. The click listener receives
			// the subList view itself, which reads through to normalGifts.
			gridView.setAdapter(new GiftGridAdapter(context, new ArrayList<>(pageNormalGifts), pagePropGifts));
			gridView.setOnItemClickListener(new GridItemClickListener(this, pageNormalGifts, allGiftCount, pagePropGifts));
			gridView.setNumColumns(3);
			gridView.setBackgroundColor(Color.TRANSPARENT);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(Color.TRANSPARENT);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			gridView.setLayoutParams(gridParams);
			gridView.setGravity(Gravity.CENTER);
			pages.add(gridView);

			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imageView.setBackgroundResource(pageIndex == currentPage ? R.drawable.ob_icon : R.drawable.ob_icon_no);
			// Only dots after the first get a 5dp left gap, so the gaps sit between dots. Each dot
			// is 6dp square.
			if(pageIndex > 0)
			{
				params.leftMargin = DensityUtil.dip2px(context, 5);
			}
			params.width = params.height = DensityUtil.dip2px(context, 6);
			indicatorLayout.addView(imageView, params);
			indicators.add(imageView);
			pageIndex ++;
		}
		// With zero or one page, no indicator row is shown.
		if(pageIndex < 2) {
			indicatorLayout.setVisibility(View.GONE);
		}else {
			indicatorLayout.setVisibility(View.VISIBLE);
		}

		// A fresh adapter and page listener replace the previous ones on each rebuild.
		GiftPagerAdapter adapter = new GiftPagerAdapter(this, pages);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PagePositionListener(this));
	}

	/**
	 * Reads the current bamboo count already held by the account; nothing here fetches a new
	 * value.
	 */
	public void updateBamboo()
	{
		bambooText.setText(MyApplication.getInstance().getAccount().getUserInfo().bamboos);
	}

	/**
	 * Replaces all props with one PropItem per string in bambooList.items, each tagged with the
	 * same package name from resources, then rebuilds the pages. A null list, or a call before
	 * inflation, does nothing.
	 */
	public void setProps(BambooList bambooList)
	{
		if(bambooList != null && propGifts != null) {
			propGifts.clear();
			String packageName = context.getString(R.string.gift_package_bamboo);

			for (String item : bambooList.items) {
				PropItem propItem = new PropItem(this, packageName, item);
				propGifts.add(propItem);
			}
			refreshPages();
		}
	}

	/**
	 * Replaces the normal gifts with the response's list and rebuilds the pages. The call is
	 * ignored on null input or before inflation.
	 */
	public void setGifts(GiftListResponse giftListResponse)
	{
		if(giftListResponse != null && normalGifts != null) {
			normalGifts.clear();
			normalGifts.addAll(giftListResponse.gifts);
			refreshPages();
		}
	}

	/**
	 * With no listener set, the prop send is dropped.
	 */
	public void sendProp(String prop)
	{
		if(giftListener != null) {
			giftListener.sendPropGift(prop);
		}
	}

	public void updateMaobi()
	{
		maobiText.setText(MyApplication.getInstance().getAccount().getUserInfo().maobi);
	}

	public void resetToFirstPage()
	{
		// The null check means a call before inflation has no effect.
		if(viewPager != null) {
			viewPager.setCurrentItem(0);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflation must be complete before initViews can find child views, so setup happens here
		// rather than in the constructors.
		initViews();
	}


	public void setEnterRoomState(EnterRoomState enterRoomState) {
		this.enterRoomState = enterRoomState;
	}

	public void setGiftListener(OnGiftSendListener listener)
	{
		giftListener = listener;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// viewPager is assigned only in initViews, so this line relies on inflation having
		// finished.
		viewPager.setVisibility(visibility);
		// Showing the panel asks the listener to refresh both balances; hiding it does not.
		if(visibility == VISIBLE) {
			if(giftListener != null)
			{
				giftListener.onRefreshMaobiAndBamboo();
			}
		}
	}
}
