/*
 * Shows a popup with a claim button. showBag puts it in the fans claim state and hides it after
 * the info's countDown seconds. The claim button sends a receive request through the
 * TopShowLayout's presenter, using the room id from setRoomInfo, and showReceiveResult then shows
 * the first won item and hides it after a fixed delay. One Handler holds the pending auto-hide,
 * and each show, close and auto-hide clears all its callbacks first, so only one hide is queued at
 * a time.
 */
package com.pridatra.videoliveplatform.room.view.topShow;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.StationBagInfo;
import com.pridatra.videoliveplatform.model.room.StationBagReceiveResultInfo;
import com.pridatra.videoliveplatform.room.contract.TopShowContract;

import tv.panda.utils.DisplayUtils;

public class StationBagLayout extends LinearLayout implements View.OnClickListener {
	private Handler handler;
	private View rootView;
	private ImageView winBgImage;
	private TextView winInfoText;
	private TextView acquireText;//领取按钮
	private ImageView closeImage;
	/**
	 * Default room state used until setRoomInfo replaces it. The claim reads its
	 * mInfoExtend.hostInfo.rid.
	 */
	private EnterRoomState roomInfo = new EnterRoomState("0");
	private TopShowLayout topShowLayout;

	public StationBagLayout(Context context) {
		super(context);
	}

	public StationBagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StationBagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		rootView = findViewById(R.id.view_station_bag_root);
		winBgImage = (ImageView) findViewById(R.id.iv_station_bag_win_bg);
		winInfoText = (TextView) findViewById(R.id.iv_station_bag_win_info);
		acquireText = (TextView) findViewById(R.id.iv_station_bag_acquire);
		acquireText.setOnClickListener(this);
		closeImage = (ImageView) findViewById(R.id.iv_station_bag_close);
		closeImage.setOnClickListener(this);
		// The handler is created here, so showBag, showReceiveResult and onDetachedFromWindow need
		// the view to be inflated first.
		handler = new Handler();
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops any pending auto-hide so it cannot run after detach.
		handler.removeCallbacksAndMessages(null);
	}

	//设置房间信息
	public void setRoomInfo(EnterRoomState roomInfo) {
		this.roomInfo = roomInfo;
	}

	public void setTopShowLayout(TopShowLayout topShowLayout) {
		this.topShowLayout = topShowLayout;
	}

	public void updateBottomMargin(boolean fullscreen) {
		LayoutParams lp = (LayoutParams) rootView.getLayoutParams();
		if (!fullscreen) {
			// Windowed mode sits 5 dp higher: a 120 dp bottom margin against 115 dp in fullscreen.
			lp.bottomMargin = DisplayUtils.dpToPx(getContext(), 120);
		} else {
			lp.bottomMargin = DisplayUtils.dpToPx(getContext(), 115);
		}
		rootView.setLayoutParams(lp);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_station_bag_acquire://领取按钮
				// The claim is ignored until setTopShowLayout has been called. The presenter is
				// expected to be a TopShowContract.MainPresenter.
				if (topShowLayout != null) {
					((TopShowContract.MainPresenter) topShowLayout.getPresenter()).requestStationBagReceive(String.valueOf(roomInfo.mInfoExtend.hostInfo.rid));
				}
				break;

			case R.id.iv_station_bag_close:
				// Closing cancels the pending auto-hide as well as hiding the view.
				handler.removeCallbacksAndMessages(null);
				setVisibility(GONE);
				break;
		}
	}

	/**
	 * 收到站内红包，并显示
	 * StationBagInfo.countDown秒后消失
	 */
	public void showBag(StationBagInfo info) {
		// Any earlier auto-hide is cancelled first, so the new bag gets its full time. For
		// example, countDown 10 posts the hide at 10 * 1000L = 10000 ms, computed as long.
		// showFansState brings back the claim button that showReceiveResult may have hidden.
		handler.removeCallbacksAndMessages(null);
		setVisibility(VISIBLE);
		showFansState();


		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					handler.removeCallbacksAndMessages(null);
					setVisibility(GONE);
				} catch (Exception e) {
				}
			}
		}, info.countDown * 1000L);
	}

	/**
	 * 展示领取结果
	 */
	public void showReceiveResult(StationBagReceiveResultInfo info) {
		// An empty item list is ignored, leaving the current bag and its timer untouched.
		// Otherwise only the first item is shown, as num, unit and name joined with no separator,
		// and the claim button stays hidden until the next showBag.
		if (info.mStationBagItems.size() > 0) {
			handler.removeCallbacksAndMessages(null);
			setVisibility(VISIBLE);
			acquireText.setVisibility(GONE);

			StationBagReceiveResultInfo.StationBagItem stationBagItems = info.mStationBagItems.get(0);
			winBgImage.setImageResource(R.drawable.iv_station_bag_win_bamboo_bg);
			String txtInfo = stationBagItems.num + stationBagItems.unit + stationBagItems.name;
			winInfoText.setText(txtInfo);

			// hide the result after 5 seconds
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						handler.removeCallbacksAndMessages(null);
						setVisibility(GONE);
					} catch (Exception e) {
					}
				}
			}, 5000);
		}
	}

	/**
	 * 初始化粉丝状态
	 */
	private void showFansState() {
		// Restores the claim state: the fans background and text, plus a visible claim button with
		// its own background and color.
		winBgImage.setImageResource(R.drawable.iv_station_bag_win_fans_bg);
		winInfoText.setText(getContext().getString(R.string.station_bag_info_fans));
		acquireText.setBackgroundResource(R.drawable.bg_corner_station_bag_win_fans);
		acquireText.setTextColor(Color.parseColor("#FFAE01"));
		acquireText.setVisibility(VISIBLE);
	}
}
