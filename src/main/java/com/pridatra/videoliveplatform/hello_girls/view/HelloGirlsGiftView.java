/*
 * Shows a two-column gift panel: the left column has one row per gift period with its vote count,
 * and the right column lists the progress entries of the period picked on the left.
 * setHelloGirlsListInfo stores the list and calls refresh, which rebuilds the left column and then
 * the right. Tapping a left row changes selectedIndex and rebuilds only the right column. Views
 * are looked up in onFinishInflate, so the layout must be inflated before any data is set. Results
 * of requests made through requestManager arrive in onResponse, which handles only the send-gift
 * tag by refreshing the account and showing a toast.
 */
package com.pridatra.videoliveplatform.hello_girls.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videolivecore.data.EnterRoomState;
import com.pridatra.videolivecore.util.DensityUtil;
import com.pridatra.videolivecore.util.ErrorUtil;
import com.pridatra.videolivecore.util.ToastUtil;
import com.pridatra.videolivecore.net.HttpRequester;
import com.pridatra.videolivecore.net.NumberFormatter;
import com.pridatra.videolivecore.net.callback.ResponseCallback;
import com.pridatra.videolivecore.net.info.BaseResponse;
import com.pridatra.videolivecore.net.info.GiftListInfo;
import com.pridatra.videolivecore.net.info.GiftPeriod;
import com.pridatra.videolivecore.net.info.GiftProgress;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HelloGirlsGiftView extends RelativeLayout implements ResponseCallback{


	/**
	 * Request tag that onResponse checks; responses carrying any other tag are ignored.
	 */
	private final String sendGiftTag = "HelloGirlsSendGift";
	Context context;
	EnterRoomState enterRoomState;
	/**
	 * 礼物列表
	 */
	private LinearLayout giftItemsLayout;
	/**
	 * 进度部分
	 */
	private LinearLayout progressItemsLayout;
	/**
	 * 进度部分的标题
	 */
	private TextView titleText;
	private TextView subtitleText;
	private TextView maobiText;
	private GiftListInfo giftListInfo;
	/**
	 * Index into giftListInfo.periods of the period shown on the right; populateProgressList draws
	 * nothing when it is out of range.
	 */
	int selectedIndex = 0;
	/**
	 * Choose icons of the left rows in period order, so entry i matches period i; emptied and
	 * refilled on each populateGiftList.
	 */
	List<View> itemViews = new ArrayList<View>(4);
	String stage = "";

	public HelloGirlsGiftView(Context context) {
		super(context);
		this.context = context;
	}

	public HelloGirlsGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public HelloGirlsGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	/**
	 * Built during field initialisation with this view as callback, so it exists whichever
	 * constructor ran.
	 */
	HttpRequester requestManager = new HttpRequester(this);
	
	/**
	 * Runs after the children are inflated; it also fills the maobi label once, since
	 * updateMaobiText does nothing while maobiText is null.
	 */
	private void bindViews() {
		giftItemsLayout = (LinearLayout) findViewById(R.id.giftItemsLayout);
		progressItemsLayout = (LinearLayout) findViewById(R.id.progressItemsLayout);
		titleText = (TextView) findViewById(R.id.titleText);
		subtitleText = (TextView) findViewById(R.id.subtitleText);
		maobiText = (TextView)findViewById(R.id.maobi);
		updateMaobiText();
		findViewById(R.id.SendButton).setOnClickListener(new SendClickListener());
	}

	/**
	 * Step curve for an AlphaAnimation from 1 to 0, where output 0 means opaque and 1 means
	 * transparent; the bar is fully hidden only while progress is between 0.2 and 0.5, which is 60
	 * to 150 ms of each 300 ms cycle.
	 */
	class ProgressInterpolator implements Interpolator{

		@Override
        public float getInterpolation(float x) {
   
		    float f;
		  
		    if(x<0.03)
		    	f=0f;
		    else if(x<0.06)
		    	f=0.03f;
		    else if(x<0.12)
		    	f=0.1f;
		    else if(x<0.2)
		    	f=0.4f;
		    else if(x<0.5)
		    	f=1f;
		    else if(x<0.85)
		    	f=0.1f;
		    else 
		    	f=0f;
		   
		    return f;
        }

	}

	class GiftClickListener implements View.OnClickListener{
		private GiftProgress item;
		private GiftPeriod period;

		public GiftClickListener(GiftProgress one, GiftPeriod two) {
			this.item = one;
			this.period = two;
		}

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * Sets the width to fullState of a 233 dp track, capped at 233 dp when the count exceeds the
	 * target; for example, fullState 0.6 gives 139.8 dp before conversion to pixels.
	 */
	private void setProgressWidth(LinearLayout parent,float fullState){
		ViewGroup.LayoutParams params = parent.getLayoutParams();
		params.width = DensityUtil.dip2px(context, Math.min(233,(fullState * 233)));
		parent.setLayoutParams(params);
	}

	/**
	 * hideLayout clears any earlier animation first, so repeated calls do not stack; the new
	 * animation repeats until it is cleared.
	 */
	private void setProgressAnimation(LinearLayout imageItem){
		hideLayout(imageItem);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setInterpolator(new ProgressInterpolator());
		alphaAnimation.setDuration(300);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		imageItem.startAnimation(alphaAnimation);
		imageItem.setVisibility(View.VISIBLE);
	}
	/**
	 * 刷新视图
	 */
	private void refresh() {
		// Both columns are rebuilt from giftListInfo while selectedIndex is kept, so the same
		// period stays selected if it still exists.
		populateGiftList();
		populateProgressList();
	}

	private void hideLayout(LinearLayout layout) {
		layout.clearAnimation();
		layout.setVisibility(View.GONE);
	}

	class SendClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {

		}
	}

	private void populateGiftList() {
		// Clearing the children and itemViews together keeps the icon list aligned with the rows
		// added below.
		giftItemsLayout.removeAllViews();
		itemViews.clear();
		if (giftListInfo != null) {
			for (int i = 0; i < giftListInfo.periods.size(); i++) {
				final GiftPeriod one = giftListInfo.periods.get(i);
				View view = LayoutInflater.from(context).inflate(R.layout.item_helloe_grils_left, null);
				ImageView imageView = (ImageView)view.findViewById(R.id.ImageView);
				TextView textView = (TextView)view.findViewById(R.id.ProgressText);
				ImageLoader.displayImage(imageView, R.drawable.nopic, R.drawable.nopic, one.imageUrl);
				for(GiftProgress progres : one.progressList){
					// Only the first total-flagged entry sets the vote label; if none is flagged,
					// the label keeps whatever the inflated layout holds.
					if(progres.totalFlag.equals("1")){
						textView.setText(NumberFormatter.formatCount(progres.count)+"票");
						break;
					}
				}
				// Spacing is 10 dp before the first row, 30 dp between rows and 10 dp after the
				// last, so three periods give 10, row, 30, row, 30, row, 10.
				if (i == 0) {
					this.addSpacer(giftItemsLayout, 10);
				}
				ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				p.height = DensityUtil.dip2px(context, 53.0F);
				giftItemsLayout.addView(view, p);
				if (i < giftListInfo.periods.size() - 1) {
					this.addSpacer(giftItemsLayout, 30);
				} else if (i == giftListInfo.periods.size() - 1) {
					this.addSpacer(giftItemsLayout, 10);
				}
				ImageView choose = (ImageView) view.findViewById(R.id.ChooseIcon);
				int visibility = View.VISIBLE;
				// The choose icon is hidden on the selected row and shown on every other row.
				if(selectedIndex == i){
					visibility = View.GONE;
				}
				choose.setVisibility(visibility);
				itemViews.add(choose);
				final int index = i;
				View textLayout = view.findViewById(R.id.textLayout);
				textLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the right column is rebuilt; the left rows stay and just have their
						// icons toggled.
						selectedIndex = index;
						populateProgressList();
						for(int i=0;i<itemViews.size();i++){
							View view = itemViews.get(i);
							int visibility = View.VISIBLE;
							if(i==selectedIndex){
								visibility = View.GONE;
							}
							view.setVisibility(visibility);
						}
					}
				});
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		// Views are bound before the superclass call, so the fields are set as soon as inflation
		// finishes.
		bindViews();
		super.onFinishInflate();
	}


	final void populateProgressList() {
		progressItemsLayout.removeAllViews();
		// Covers the cases of no data yet and a selectedIndex left over from a longer list.
		if (giftListInfo == null || selectedIndex < 0 || selectedIndex >= giftListInfo.periods.size()) {
			return;
		}
		GiftPeriod givenOne = giftListInfo.periods.get(selectedIndex);
		titleText.setText(givenOne.title);
		subtitleText.setText(givenOne.subtitle);
		for (int i = 0; i < givenOne.progressList.size(); i++) {
			final GiftProgress temp = givenOne.progressList.get(i);
			// Total-flagged entries feed the left column's vote label, so they get no row here.
			if(!temp.totalFlag.equals("1")){
				View imageArea = LayoutInflater.from(context).inflate(R.layout.item_helloe_grils_right, null);
				ImageView imageItem = (ImageView) imageArea.findViewById(R.id.GiftImage);
				ImageLoader.displayImage(imageItem, R.drawable.angel, R.drawable.angel, temp.imageUrl);
				TextView nameText = (TextView) imageArea.findViewById(R.id.NameText);
				nameText.setText(temp.name);
				TextView bouns = (TextView) imageArea.findViewById(R.id.bouns);
				bouns.setText(temp.bonus);
				TextView progressDetail = (TextView) imageArea.findViewById(R.id.progressDetail);
				// the next milestone above the current count, or the last one
				int total = 0;
				if(temp.milestones.size()>0){
					total = NumberFormatter.parseInt(temp.milestones.get(temp.milestones.size()-1),0);
				}
				// Worked example: milestones ["100","500","1000"] and count "300" give total 500,
				// text "300/500" and fullState 0.6. When the count passes every milestone, total
				// stays at the last one, so count 1200 gives "1200/1000".
				for (String point : temp.milestones){
					// A count or milestone that does not parse becomes 0 through the default
					// argument.
					int now = NumberFormatter.parseInt(temp.count, 0);
					int pointTmp = NumberFormatter.parseInt(point, 0);
					if(now < pointTmp){
						total = pointTmp;
						break;
					}
				}
				progressDetail.setText(temp.count +"/"+total);
				LinearLayout progressLayoutBack = (LinearLayout) imageArea.findViewById(R.id.progressLayoutBack);
				float fullState = 0;
				// A zero total, from no milestones or unparsable ones, leaves fullState at 0
				// instead of dividing by zero.
				if(total!=0) {
					fullState = ((float)NumberFormatter.parseInt(temp.count,0)/(float)total);
				}
				LinearLayout progressLayout = (LinearLayout) imageArea.findViewById(R.id.progressLayout);
				// The back bar and the front bar get the same width.
				setProgressWidth(progressLayoutBack, fullState);
				setProgressWidth(progressLayout, fullState);
				// Any activeFlag other than "0" makes the front bar blink.
				if(!temp.activeFlag.equals("0")){
					setProgressAnimation(progressLayout);
				}

				ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				p.width = DensityUtil.dip2px(context, 319.0F);
				p.height = DensityUtil.dip2px(context, 40.0F);
				progressItemsLayout.addView(imageArea, p);
				// An 18 dp spacer goes between entries, but none follows the last entry.
				if (i < givenOne.progressList.size() - 1) {
					this.addSpacer(progressItemsLayout, 18);
				}
				View textArea = imageArea.findViewById(R.id.textArea);
				textArea.setOnClickListener(new GiftClickListener(temp, givenOne));
			}
		}
	}

	/**
	 * Adds an empty child whose height is dp converted to pixels.
	 */
	private void addSpacer(LinearLayout layout, int dp) {
		LinearLayout placeholder = new LinearLayout(context);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		p.height = DensityUtil.dip2px(context, dp);
		layout.addView(placeholder, p);
	}

	public void updateMaobiText() {
		if (maobiText != null) {
			// Reads the balance from the application account each time, so calling this again
			// after an account refresh shows the new value.
			maobiText.setText(context.getString(R.string.account_maobi2)+":"+ MyApplication.getInstance().getAccount().getUserInfo().maobi);
			maobiText.requestLayout();
		}
	}

	public void setEnterRoomState(EnterRoomState enterRoomState) {
		this.enterRoomState = enterRoomState;
	}

	@Override
	public boolean onResponse(boolean success, String result, String tag) {
		// The parsed list is not applied to this view, and the method returns false in every case.
		if (sendGiftTag == tag) {
			if (success) {
				BaseResponse baseResponse = new BaseResponse();
				GiftListInfo giftListInfo = new GiftListInfo();
				// When parsing fails, the error code is mapped to a message, and the generic
				// failure text is used when the mapping is empty.
				if (HttpRequester.parseResponse(result, baseResponse, giftListInfo)) {
					MyApplication.getInstance().getAccount().refreshUserInfo();
					MyApplication.getInstance().getAccount().refreshBalance();
					ToastUtil.show(context,getResources().getString(R.string.send_gift_success));


				} else {
					String showMessage = ErrorUtil.getErrorMessage(baseResponse.errorCode);
					if (!TextUtils.isEmpty(showMessage)) {
						ToastUtil.show(context, showMessage);
					} else {
						ToastUtil.show(context,getResources().getString(R.string.send_gift_faild));
					}
				}
			} else {
				// A request that fails outright uses a separate failure string from one the server
				// rejects.
				ToastUtil.show(context,context.getString(R.string.tip_send_gift_failed));
			}
		}
		return false;
	}

	public void setHelloGirlStage(String hello_girl_stage) {
		this.stage = hello_girl_stage;
	}

	/**
	 * Replaces the data and redraws immediately; bindViews must already have run, or the layouts
	 * are null.
	 */
	public void setHelloGirlsListInfo(GiftListInfo giftList) {
		giftListInfo =giftList;
		refresh();
	}
}
