/*
 * Shows a room host's short-video highlights as a paged vertical list, topped by a header with
 * totals and a contribute button. showRoomState stores the room and calls refresh, which asks for
 * page 1; the adapter's load-more callback asks for later pages of 10 items. One requesting flag
 * lets only one request run at a time, and each successful response either replaces or appends the
 * adapter data. Loading, error and empty views sit over the list, and the error and empty views
 * are inflated from ViewStubs the first time they are shown.
 */
package com.pridatra.videoliveplatform.room.view.extend.VideoHighlights;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.RoomSubContract;
import com.pridatra.videoliveplatform.room.presenter.RoomInfoPresenter2;
import com.pridatra.videoliveplatform.shortvideo.model.BaseShortVideoBean;
import com.pridatra.videoliveplatform.shortvideo.model.ShortUserInfo;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.shortvideo.model.VideoList;
import com.pridatra.videoliveplatform.shortvideo.view.ContributeActivity;
import com.pridatra.videoliveplatform.shortvideo.view.ShortVideoDetailsActivity;
import com.pridatra.videoliveplatform.shortvideo.view.adapter.VideoHighlightsAdapter;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.ItemClickListener;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.PlayerService;

public class VideoHighlightsLayout extends LinearLayout implements RoomSubContract.RoomSubActionView, BaseRecyclerAdapter.RequestLoadMoreListener {
	private RecyclerView recyclerView;
	private VideoHighlightsAdapter adapter;
	private LinearLayoutManager layoutManager;
	private View headView;
	private EnterRoomState roomInfo;
	/**
	 * Set once a request is sent; requestPage does nothing while it is true, and every response
	 * and error path sets it back to false.
	 */
	private boolean requesting = false;
	private int totalCount = 0;//总的视频条数
	/**
	 * Only onLoadMoreRequested raises this, just before it requests the next page; refresh and a
	 * page-1 response put it back to 1.
	 */
	private int currentPage = 1;//当前页
	protected AppServices appContext;
	protected View loadingView;
	protected View errorView;
	protected View emptyView;
	protected ViewStub errorStub;
	protected ViewStub emptyStub;
	protected PlayerService accountService;
	protected NetService netService;

	RoomSubContract.RoomSubPresenter presenter;

	@Override
	public RoomSubContract.RoomSubPresenter getPresenter() {
		return presenter;
	}

	public VideoHighlightsLayout(Context context) {
		super(context);
		initLayout(getLayoutResId());

	}

	public VideoHighlightsLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initLayout(getLayoutResId());
	}

	public VideoHighlightsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout(getLayoutResId());
	}

	public int getLayoutResId(){
		return R.layout.room_layout_video_high_lights;
	}

	/**
	 * Every constructor calls this. The application context must implement AppServices. The stub
	 * views are found before anything else, because the error and empty helpers throw if their
	 * stubs are missing.
	 */
	public void initLayout(@LayoutRes int layoutId){
		appContext = ((AppServices) getContext().getApplicationContext());
		netService = appContext.getNetService();
		accountService = appContext.getAccountService();
		View content = inflate(getContext(), layoutId, this);
		findStubViews(content);
		hideAllStates();
		recyclerView = (RecyclerView) findViewById(R.id.rv_video_list);
		layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new VideoHighlightsAdapter(appContext);
		adapter.setOnLoadMoreListener(this);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnItemTouchListener(itemClickListener);
		// Each layout gets its own presenter, which getPresenter and attachView return and use.
		presenter = new RoomInfoPresenter2();

	}

	@Override
	public void showRoomState(EnterRoomState roomInfo, boolean reconnected, boolean usingMediaPlayer) {
		// Always reloads from page 1, so the list of a new room replaces the old one.
		this.roomInfo = roomInfo;
		refresh();
	}

	@Override
	public void setFullscreen(boolean isFullscreen){

	}

	protected void findStubViews(View content) {
		loadingView = content.findViewById(R.id.layout_loading);
		errorStub = (ViewStub) content.findViewById(R.id.layout_error);
		emptyStub = (ViewStub) content.findViewById(R.id.layout_empty);
	}

	protected void hideAllStates() {
		hideErrorView();
		hideEmptyView();
		hideLoading();
	}

	protected void hideErrorView() {
		if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
			errorView.setVisibility(View.GONE);
		}
	}

	protected void showLoading() {
		if (loadingView != null && loadingView.getVisibility() == View.GONE) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	protected void hideLoading() {
		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
	}

	protected void hideEmptyView() {
		if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * The first call inflates the error view; later calls only make it visible again.
	 */
	protected void showError() {
		inflateErrorView();
		errorView.setVisibility(View.VISIBLE);
	}

	protected void inflateEmptyView() {
		if (emptyStub == null) {
			throw new IllegalArgumentException("initStubViews first.");
		}

		if (emptyView == null) {
			emptyView = emptyStub.inflate();
		}

	}

	protected void showEmpty() {
		inflateEmptyView();
		emptyView.setVisibility(View.VISIBLE);
	}

	protected void inflateErrorView() {
		// loadingView is checked as well because the retry click handler below uses it.
		if (errorStub == null || loadingView == null) {
			throw new IllegalArgumentException("initStubViews first.");
		}

		if (errorView == null) {
			errorView = errorStub.inflate();
			// tapping the error view reloads from the first page
			errorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					errorView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					refresh();
				}
			});
		}
	}



	@Override
	public void onLoadMoreRequested() {
		// For example, with totalCount 25, 20 loaded items and currentPage 2, the check passes
		// because (2-1)*10 = 10 <= 25, so page 3 is requested. Once every item is loaded,
		// load-more is ended.
		if (adapter.getData().size() < totalCount && (currentPage - 1) * 10 <= totalCount) {
			currentPage++;
			requestPage(currentPage);
		} else {
			// Any exception from loadMoreEnd is ignored, so this callback always returns normally.
			try {
				adapter.loadMoreEnd();
			} catch (Exception e) {
			}
		}
	}


	@Override
	public void onRefresh() {
		refresh();
	}

	@Override
	public void attachView(RoomSubContract.RoomSubActionView view) {
		getPresenter().attachView(view);
	}

	public void refresh() {
		currentPage = 1;
		requestPage(currentPage);
	}

	protected String buildRequestUrl(int currentPage) {
		// roomInfo must already hold host info from showRoomState. The page size of 10 matches the
		// 10 that onLoadMoreRequested uses.
		String url = ApiUrls.getHostVideosUrl(appContext, String.valueOf(roomInfo.mInfoExtend.hostInfo.rid), currentPage, 10);
		return url;
	}

	protected void requestPage(final int currentPage) {
		if (!requesting) {
			// This parameter hides the field, so the field is set through
			// VideoHighlightsLayout.this further down.
			final boolean isRefreshFromTop = (currentPage == 1);
			GsonRequest<BaseShortVideoBean<VideoList>> request = new GsonRequest<>(buildRequestUrl(currentPage), new TypeToken<BaseShortVideoBean<VideoList>>() {
			}.getType(),null,
					new Response.Listener<BaseShortVideoBean<VideoList>>() {
						@Override
						public void onResponse(BaseShortVideoBean<VideoList> result) {
							hideLoading();
							// Success needs errno equal to "0" and non-null data and items. Any
							// other result, like a network error, shows the error view.
							if (result != null && "0".compareTo(result.errno) == 0 && result.data != null && result.data.items != null) {
								// An empty item list on the first page shows the empty state; on a
								// later page it ends load-more.
								if (result.data.items.size() <= 0) {
									if (isRefreshFromTop) {
										showEmpty();
									} else {
										adapter.loadMoreEnd();
									}
									requesting = false;
								} else {
									// The items are copied, then each non-null item gets the room
									// id and one ShortUserInfo instance built from the host's
									// avatar and name. That instance is shared by every item on
									// the page.
									List<VideoItem> items = new ArrayList<>(result.data.items);
									ShortUserInfo shortinfo =  new ShortUserInfo();
									shortinfo.avatar = roomInfo.mInfoExtend.hostInfo.avatar;
									shortinfo.userName = roomInfo.mInfoExtend.hostInfo.name;
									shortinfo.nickName = roomInfo.mInfoExtend.hostInfo.name;
									for (int i = 0 ; i < items.size(); i ++ ){
										VideoItem videoItem = items.get(i);
										if(videoItem != null){
											videoItem.userinfo = shortinfo;
											videoItem.roomid = roomInfo.mRoomId;
										}
									}
									// Each successful page updates the total that
									// onLoadMoreRequested compares against.
									totalCount = result.data.total;
									if (isRefreshFromTop) {
										VideoHighlightsLayout.this.currentPage = 1;
										// The header is built and added only while the adapter has
										// none, so later refreshes keep the texts it was first
										// given.
										if (adapter.getHeaderLayoutCount() <= 0) {
											showHeadView(String.valueOf(totalCount),formatCount(result.data.view),formatCount(result.data.bamboo));
											if (VideoHighlightsLayout.this.headView != null) {
												adapter.addHeaderView(VideoHighlightsLayout.this.headView);
											}
										}
										// On a refresh the data is replaced; on a later page it is
										// appended and the load-more state is marked complete.
										adapter.setNewData(items);
										adapter.notifyDataSetChanged();
									} else {
										adapter.addData(items);
										adapter.loadMoreComplete();
									}
									hideAllStates();
									requesting = false;
								}
							} else {
								showError();
								requesting = false;
							}
						}
					}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					showError();
					requesting = false;
				}

			}, accountService);
			// The flag is set before sending so that a second call to requestPage is ignored until
			// this request ends.
			requesting = true;
			request.setShouldCache(false);
			netService.sendRequest(request, this);
			// The full loading view is shown only for page-1 requests.
			if (isRefreshFromTop){
				showLoading();
			}
		}
	}

	/**
	 * The header view is inflated once and reused. Its texts show the total count and the
	 * formatted play and bamboo counts. Its button opens ContributeActivity and reports a
	 * statistic event.
	 */
	private void showHeadView(String totalCount,String playCount,String coinsCount){
		if(headView == null){
			headView = inflate(getContext(), R.layout.room_layout_video_high_lights_head_item, null);
		}
		if(headView != null){
			String  total= totalCount + " 个高能时刻";
			((TextView)headView.findViewById(R.id.txt_video_total)).setText(total);
			String  extend= playCount+"次播放 / 收到 "+ coinsCount + " 竹子";
			((TextView)headView.findViewById(R.id.txt_extend_info)).setText(extend);
			headView.findViewById(R.id.btn_tougao).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), ContributeActivity.class);
					getContext().startActivity(intent);
					appContext.getStatisticService().report(appContext, null, "10171", null, "2");
				}
			});
		}
	}

	/**
	 * 格式化观看数和收到竹子数
	 */
	public static String formatCount(long count){
		String result;
		// At 10000 and above the count is shown in units of 10000 with one decimal. For example,
		// 12345 gives 1.2345, which formats to "1.2万", while 9999 stays "9999".
		if(count >= 10000){
			DecimalFormat df = new DecimalFormat("##0.0");
			result = df.format(count/10000.00)+"万";
		}else {
			result = String.valueOf(count);
		}
		return result;
	}

	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
			int resId = view.getId();
			// Only taps on the item layout open the details screen. It receives the whole loaded
			// list and the tapped position, and is told to hide the element behind IS_VISIBLE_KEY.
			if (resId == R.id.live_item_layout) {
				List<VideoItem> items = VideoHighlightsLayout.this.adapter.getData();
				if (items != null ) {
					Intent intent = new Intent(view.getContext(), ShortVideoDetailsActivity.class);
					intent.putExtra(ShortVideoDetailsActivity.POSITION_KEY, position);
					intent.putExtra(ShortVideoDetailsActivity.LIST_KEY, (Serializable) items);
					intent.putExtra(ShortVideoDetailsActivity.VIDEO_SOURCE_KEY, ShortVideoDetailsActivity.SOURCE_TYPE_2);
					intent.putExtra(ShortVideoDetailsActivity.IS_VISIBLE_KEY,false);
					view.getContext().startActivity(intent);
				}
			}
		}
	};
}
