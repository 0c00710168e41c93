/*
 * Shows two gift-rank lists, weekly and all-time, behind two tab buttons that toggle which layout
 * is visible. Fetches go out through a RoomExtendEventListener: fetchPrimaryData for the week list
 * and fetchSecondaryData for the total list. Results come back through updateGiftRank for the week
 * list and addGiftRank for the total list. Each list has an overlay inflated on first use from a
 * ViewStub, which serves the loading, error-with-retry and empty states. The listener has to be
 * set before onViewCreated, because any request made while it is null is dropped.
 */
package com.pridatra.videoliveplatform.room.view.extend.rank;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.RoomNewGiftRankAdapter;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.GiftRankInfo;
import com.pridatra.videoliveplatform.room.contract.RankContract;
import com.pridatra.videoliveplatform.room.presenter.EnterRoomPresenter;
import com.pridatra.videoliveplatform.room.view.extend.RoomExtendLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpFragment;
import tv.panda.utils.DisplayUtils;

@Deprecated
public class GiftRankFragment extends MvpFragment<RankContract.View2, RankContract.PresenterBase> implements RankContract.View2 {
	public static GiftRankFragment newInstance(String param1) {
		GiftRankFragment fragment = new GiftRankFragment();
		return fragment;
	}

	protected TextView weekTitle;
	protected TextView totalTitle;

	protected ListView weekList;
	protected ListView totalList;

	protected RoomNewGiftRankAdapter weekAdapter;
	protected RoomNewGiftRankAdapter totalAdapter;

	/**
	 * Receiver of all rank fetch requests; while null, every request method does nothing.
	 */
	private RoomExtendLayout.RoomExtendEventListener rankRequestListener;
	
	private View rootView;
	private FrameLayout weekTabButton;
	private FrameLayout totalTabButton;
	private View weekLayout;
	private View totalLayout;
	
	private View weekErrorLayout;
	private View weekLoadingView;
	private TextView weekErrorText1;
	private TextView weekErrorText2;
	private View weekRetryView;

	private View totalErrorLayout;
	private View totalLoadingView;
	private TextView totalErrorTitle;
	private TextView totalErrorMessage;
	private View totalRetryView;
	
	
	
	public GiftRankFragment() {
		// Required empty public constructor
	}
	
	@Override
	@NonNull
	public RankContract.PresenterBase createPresenter() {
		return newRankPresenter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (rootView == null) {
			// Inflated only once per fragment instance, so initViews and its click listeners are
			// not set up again when the view is recreated.
			rootView = inflater.inflate(R.layout.room_fragment_gift_rank, container, false);
			initViews(rootView);
		}
		return rootView;
	}

	private void initViews(View content) {
		weekTabButton = (FrameLayout) content.findViewById(R.id.gift_rank_btn_week);
		totalTabButton = (FrameLayout) content.findViewById(R.id.gift_rank_btn_total);

		weekLayout = content.findViewById(R.id.gift_rank_week_layout);
		totalLayout = content.findViewById(R.id.gift_rank_total_layout);

		weekTitle = (TextView) content.findViewById(R.id.gift_rank_text_week);
		totalTitle = (TextView) content.findViewById(R.id.gift_rank_text_total);

		weekList = (ListView) content.findViewById(R.id.gift_rank_week_list);
		totalList = (ListView) content.findViewById(R.id.gift_rank_total_list);

		weekTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				weekLayout.setVisibility(View.VISIBLE);
				totalLayout.setVisibility(View.GONE);
				weekTabButton.setSelected(true);
				totalTabButton.setSelected(false);
				
				// Tab switches pass force false, while the initial load, setLoadingVisible and the
				// retry buttons pass true.
				requestWeekRank(false);
			}
		});
		totalTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				weekLayout.setVisibility(View.GONE);
				totalLayout.setVisibility(View.VISIBLE);
				weekTabButton.setSelected(false);
				totalTabButton.setSelected(true);
				
				requestTotalRank(false);
			}
		});
		
		// Only the tab selection is set here; which rank layout shows first depends on the
		// inflated layout.
		weekTabButton.setSelected(true);
		totalTabButton.setSelected(false);
	}

	public void setRankRequestListener(RoomExtendLayout.RoomExtendEventListener rankRequestListener) {
		this.rankRequestListener = rankRequestListener;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Every creation of the view issues a forced fetch of both ranks.
		requestAllRanks();
		
		// markPendingLoad may be called before the view exists, so the loading overlays are shown
		// here; the flag is cleared so this happens once per mark.
		if (pendingLoad) {
			pendingLoad = false;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showRanksLoading();
				}
			});
		}
	}

	/**
	 * 创建presenter 对象
	 */
	@NonNull
	public RankContract.PresenterBase newRankPresenter() {
		return new EnterRoomPresenter();
	}

	public void setHostId(String rid) {

	}

	@Override
	public void updateGiftRank(GiftRankInfo weekGiftRankInfo) {
		// A null result shows the error state with retry, and an empty top10 shows the empty text.
		// Otherwise the overlay is hidden and the list is filled. The adapter is created on first
		// data and reused after that, tied to the rid of the user the account service reports.
		if (weekGiftRankInfo != null) {
			if (weekAdapter == null) {
				weekAdapter = new RoomNewGiftRankAdapter(getContext(), RoomNewGiftRankAdapter.GiftRankType.WEEK, appContext.getAccountService().getUserInfo().rid);
			}
			if (weekGiftRankInfo.top10.size() > 0) {
				hideWeekError();
				weekAdapter.setRankData(weekGiftRankInfo);
				// setAdapter runs on every update, which makes the ListView rebuild its rows from
				// the new data.
				weekList.setAdapter(weekAdapter);
				weekList.setVisibility(View.VISIBLE);
			} else {
				showWeekEmpty();
			}
		} else {
			showWeekError();
		}
	}

	@Override
	public void setLoadingVisible(boolean enabled) {
		// The flag is not read; every call triggers a forced fetch of both ranks.
		requestAllRanks();
	}

	@Override
	public void addGiftRank(GiftRankInfo totalGiftRankInfo) {
		if (totalGiftRankInfo != null) {
			if (totalAdapter == null) {
				totalAdapter = new RoomNewGiftRankAdapter(getContext(), RoomNewGiftRankAdapter.GiftRankType.TOTAL, appContext.getAccountService().getUserInfo().rid);
			}
			if (totalGiftRankInfo.top10.size() > 0) {
				hideTotalError();
				totalAdapter.setRankData(totalGiftRankInfo);
				totalList.setAdapter(totalAdapter);
				totalList.setVisibility(View.VISIBLE);
			} else {
				showTotalEmpty();
			}
		} else {
			showTotalError();
		}
	}

	@Override
	public void showLoading() {
		showWeekError();
	}

	@Override
	public void hideLoading() {
		showTotalError();
	}

	/**
	 * Both lists enter the same loading state: overlay and spinner shown, retry and list hidden.
	 */
	private void showRanksLoading() {
		initWeekErrorView();
		weekErrorLayout.setVisibility(View.VISIBLE);
		weekRetryView.setVisibility(View.GONE);
		weekLoadingView.setVisibility(View.VISIBLE);
		weekList.setVisibility(View.GONE);
		initTotalErrorView();
		totalErrorLayout.setVisibility(View.VISIBLE);
		totalRetryView.setVisibility(View.GONE);
		totalLoadingView.setVisibility(View.VISIBLE);
		totalList.setVisibility(View.GONE);
	}

	/**
	 * A ViewStub can be inflated only once, and after that it is replaced in the hierarchy, so the
	 * null check on weekErrorLayout is what prevents a second lookup of the stub.
	 */
	private void initWeekErrorView() {
		if (weekErrorLayout == null) {
			weekErrorLayout = ((ViewStub) rootView.findViewById(R.id.loadview_week)).inflate();
			weekErrorLayout.setVisibility(View.GONE);
			weekLoadingView = weekErrorLayout.findViewById(R.id.loading);
			weekLoadingView.setVisibility(View.GONE);
			weekErrorText1 = (TextView) weekErrorLayout.findViewById(R.id.load_error_txt1);
			weekErrorText2 = (TextView) weekErrorLayout.findViewById(R.id.load_error_txt2);
			weekRetryView = weekErrorLayout.findViewById(R.id.loaderror);
	        weekRetryView.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View v) {
	            	// Retry only acts while the overlay is showing.
	            	if (weekErrorLayout.getVisibility() == View.VISIBLE) {
	            		hideWeekError();
						// The overlay is hidden and the list stays hidden from the error state, so
						// nothing shows until the forced fetch calls updateGiftRank again.
						requestWeekRank(true);
	            	}
	            }
	        });
	        ImageView ivLoadErr = (ImageView) weekErrorLayout.findViewById(R.id.load_error_img);
	        // The error image gets 20dp top and bottom margins and centred gravity. These are
	        // LinearLayout params, so they take effect only inside a LinearLayout parent.
	        int margin = DisplayUtils.dp2px(getContext(), 20f);
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        lp.setMargins(0, margin, 0, margin);
	        lp.gravity = Gravity.CENTER_HORIZONTAL;
	        ivLoadErr.setLayoutParams(lp);
		}
	}

	/**
	 * Creates the overlay if needed, then shows the error text and retry while hiding the spinner
	 * and the list.
	 */
	protected void showWeekError() {
		initWeekErrorView();
		weekErrorText1.setText(R.string.panda_error);
		weekErrorLayout.setVisibility(View.VISIBLE);
		weekLoadingView.setVisibility(View.GONE);
		weekRetryView.setVisibility(View.VISIBLE);
		weekList.setVisibility(View.GONE);
	}

	protected void hideWeekError() {
		// Before the overlay has been inflated there is nothing to hide.
		if (weekErrorLayout != null) {
			weekErrorLayout.setVisibility(View.GONE);
			weekRetryView.setVisibility(View.GONE);
		}
	}

	protected void showWeekEmpty() {
		// Reuses the error state and only swaps the text, so the retry view stays available for an
		// empty rank.
		showWeekError();
		weekErrorText1.setText(R.string.load_empty);
		weekErrorText2.setVisibility(View.GONE);
	}

	/**
	 * Mirrors initWeekErrorView for the total list's own stub and fields.
	 */
	protected void initTotalErrorView() {
		if (totalErrorLayout == null) {
			totalErrorLayout = ((ViewStub) rootView.findViewById(R.id.loadview_total)).inflate();
			totalErrorLayout.setVisibility(View.GONE);
			totalLoadingView = totalErrorLayout.findViewById(R.id.loading);
			totalLoadingView.setVisibility(View.GONE);
			totalErrorTitle = (TextView) totalErrorLayout.findViewById(R.id.load_error_txt1);
			totalErrorMessage = (TextView) totalErrorLayout.findViewById(R.id.load_error_txt2);
			totalRetryView = totalErrorLayout.findViewById(R.id.loaderror);
			totalRetryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (totalErrorLayout.getVisibility() == View.VISIBLE) {
						hideTotalError();
						// Forced refetch of the total rank; results arrive through addGiftRank.
						requestTotalRank(true);
					}
				}
			});
			ImageView loaderror_img = (ImageView) totalErrorLayout.findViewById(R.id.load_error_img);
			int margin = DisplayUtils.dp2px(getContext(), 20f);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, margin, 0, margin);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			loaderror_img.setLayoutParams(lp);
		}
	}

	private void requestAllRanks() {
		// Both ranks are forced, so the week fetch is issued before the total fetch.
		requestWeekRank(true);
		requestTotalRank(true);
	}
	
	private void requestWeekRank(Boolean force) {
		if (rankRequestListener != null) {
			rankRequestListener.fetchPrimaryData(force);
		}
	}

	private void requestTotalRank(Boolean force) {
		if (rankRequestListener != null) {
			rankRequestListener.fetchSecondaryData(force);
		}
	}
	
	/**
	 * Same as showWeekError, but for the total overlay and list.
	 */
	protected void showTotalError() {
		initTotalErrorView();
		totalErrorTitle.setText(R.string.panda_error);
		totalErrorLayout.setVisibility(View.VISIBLE);
		totalLoadingView.setVisibility(View.GONE);
		totalRetryView.setVisibility(View.VISIBLE);
		totalList.setVisibility(View.GONE);
	}

	protected void hideTotalError() {
		if (totalErrorLayout != null) {
			totalErrorLayout.setVisibility(View.GONE);
			totalRetryView.setVisibility(View.GONE);
		}
	}

	protected void showTotalEmpty() {
		// Same as showWeekEmpty, applied to the total overlay.
		showTotalError();
		totalErrorTitle.setText(R.string.load_empty);
		totalErrorMessage.setVisibility(View.GONE);
	}

	/**
	 * Set before the view exists and consumed once in onViewCreated to show the loading overlays.
	 */
	private boolean pendingLoad = false;
	public void markPendingLoad() {
		pendingLoad = true;
	}

	@Override
	public void showRoomState(EnterRoomState enterRoomState, boolean isFirstRoom, boolean showFullscreen) {

	}

	@Override
	public void setFullscreen(boolean toFullscreen) {

	}
}
