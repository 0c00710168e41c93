/*
 * Lets the user move channels between two grids: a draggable grid of the user's own channels and a
 * grid of the remaining ones. onCreate looks up both grids and requests the column list. A
 * successful response is handed to ChannelStore, which then supplies the two lists for the
 * adapters, and the starting user order is copied for later comparison. A tap adds the channel,
 * hidden, to the other grid's adapter. After a short delay, a bitmap snapshot of the tapped cell
 * flies in an overlay to the target grid's last visible cell, and when the flight ends the new
 * item is shown and the source item removed. finish() records whether the order changed and saves
 * the user list through ChannelStore.
 */
package com.pridatra.videoliveplatform.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api.url.ListUrlBuilder;
import com.pridatra.videoliveplatform.channelmanage.ChannelItem;
import com.pridatra.videoliveplatform.channelmanage.ChannelStore;
import com.pridatra.videoliveplatform.channelmanage.DragGrid;
import com.pridatra.videoliveplatform.channelmanage.OtherGridView;
import com.pridatra.videoliveplatform.channelmanage.UserChannelAdapter;
import com.pridatra.videoliveplatform.channelmanage.OtherChannelAdapter;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfo;

import java.util.ArrayList;
import java.util.List;

import tv.panda.network.request.ObjectRequest;
import tv.panda.uikit.activity.BaseActivity;
import tv.panda.utils.PreferenceUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.event.AppEvent;

public class ChannelManageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/** 用户栏目的GRIDVIEW */
	private DragGrid userGridView;
	/** 其它栏目的GRIDVIEW */
	private OtherGridView otherGridView;
	/** 用户栏目对应的适配器，可以拖动 */
	UserChannelAdapter userAdapter;
	/** 其它栏目对应的适配器 */
	OtherChannelAdapter otherAdapter;
	/** 其它栏目列表 */
	ArrayList<ChannelItem> otherChannels = new ArrayList<ChannelItem>();
	/** 用户栏目列表 */
	ArrayList<ChannelItem> userChannels = new ArrayList<ChannelItem>();
	/**
	 * Copy of the user channel order taken when the adapters are built; checkUserEdit compares the
	 * edited list against it by position.
	 */
	ArrayList<ChannelItem> originalChannels = new ArrayList<ChannelItem>();
	/** 是否在执行移动动画 **/
	boolean isAnimating = false;

	private List<ColumnLiveItemInfo.Data> channelItems;
	private ChannelStore channelStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setSwipeBackEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_manage);
		setLeftButton(R.drawable.btn_title_back);
		initViews();
		// The content layout stays hidden until this request succeeds and showContent makes it
		// visible.
		requestChannelData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		userGridView = (DragGrid) findViewById(R.id.userGridView);
		otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
		channelStore = new ChannelStore(getApplicationContext());

		setGuide(getWindow().getDecorView().findViewById(android.R.id.content));
	}

	/**
	 * Runs only from a successful response, right after channelStore.setColumnData. The casts
	 * require ChannelStore to return ArrayList instances.
	 */
	private void initAdapters() {
		userChannels = (ArrayList<ChannelItem>) channelStore.getUserChannels();
		originalChannels.addAll(userChannels);
		otherChannels = (ArrayList<ChannelItem>) channelStore.getOtherChannels();
		userAdapter = new UserChannelAdapter(this, userChannels);
		userGridView.setAdapter(userAdapter);
		// 初始化展示其它栏目数据的GRIDVIEW
		otherAdapter = new OtherChannelAdapter(this, otherChannels);
		otherGridView.setAdapter(otherAdapter);

		// 设置GRIDVIEW的ITEM的点击监听
		otherGridView.setOnItemClickListener(this);
		userGridView.setOnItemClickListener(this);
	}

	/**
	 * A null body or a nonzero errno shows the error view, as does a Volley error. Only errno 0
	 * stores the data, builds the adapters and reveals the content.
	 */
	protected void requestChannelData() {
		String url = ListUrlBuilder.build(app);
		ObjectRequest requests = new ObjectRequest<ColumnLiveItemInfo.ResponseData>(
				url, ColumnLiveItemInfo.ResponseData.class,
                new Response.Listener<ColumnLiveItemInfo.ResponseData>() {
                    @Override
                    public void onResponse(
                            ColumnLiveItemInfo.ResponseData responseData) {
                        if (responseData == null) {
                            showError();
                        } else if (responseData.errno == 0) {
                            channelItems = responseData.data;
                            channelStore.setColumnData(channelItems);
                            initAdapters();
                            showContent();
                        } else if (responseData.errno != 0) {
                            showError();
                        }
                    }
                }, new Response.ErrorListener() { // 请求错误监听
					@Override
					public void onErrorResponse(VolleyError error) {
						showError();
					}
				}, requestExtras);
		addToRequestQueue(requests);
	}

    protected void addToRequestQueue(Request requests) {
        requestManager.addRequest(requests, this);
    }

	@Override
	protected void loadData() {
		requestChannelData();
	}

	protected void showContent() {
		hideLoading();
		findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
	}

    /** 根据两个list判断用户是否编辑过 */
	public void checkUserEdit() {
		if (PreferenceUtils.getBoolean(context, "home_channel_user_edited", false)){
			return;
		}
		boolean edited = false;
		List<ChannelItem> newChannels = userAdapter.getChannelList();
		if (originalChannels == null || newChannels == null || originalChannels.size() < 1 || newChannels.size() < 1){
			edited = false;
		}else if(originalChannels.size() != newChannels.size()){
			edited = true;
		}else {
			for (int i = 0; i < originalChannels.size(); i++){
				if (!originalChannels.get(i).getId().equals(newChannels.get(i).getId())){
					edited = true;
					break;
				}
			}
		}
		if (edited){
			PreferenceUtils.put(context, "home_channel_user_edited", true);
		}
	}
	
	protected void showError() {
		hideLoading();
		showErrorView();
	}

	/**
	 * GRIDVIEW对应的ITEM点击监听接口
	 */

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, long id) {
		// 如果点击的时候，之前动画还没结束，那么就让点击事件无效
		if (isAnimating) {
			return;
		}
		switch (parent.getId()) {
		case R.id.userGridView:
			final ImageView moveImageView = createViewSnapshot(view);
			if (moveImageView != null) {
				// Removal is refused when the user grid has 3 or fewer items, so taps never leave
				// it with fewer than 3 (4 items go down to 3).
				if(userAdapter.getCount()<=3){
					ToastUtils.show(this, getString(R.string.channel_at_least));
					break;
				}
				TextView newTextView = (TextView) view
						.findViewById(R.id.text_item);
				final int[] startLocation = new int[2];
				newTextView.getLocationInWindow(startLocation);
				final ChannelItem channel = ((UserChannelAdapter) parent
						.getAdapter()).getChannel(position);
				// The channel is added to the target adapter with its last cell hidden, so the
				// slot exists and can be measured while the snapshot flies. The cell is made
				// visible again when the animation ends.
				otherAdapter.setLastItemVisible(false);
				otherAdapter.addItem(channel);
				// The first argument is "2" for a move out of the user grid and "1" for a move
				// into it.
				rbiReporter.report(app, "2", RbiCode.EDIT_CHANNEL, channel.getName());
				// The 50 ms delay gives the grid time to lay out the added cell before its
				// position is read. Any failure in here skips the animation and completes the move directly.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
							int[] endLocation = new int[2];
							// 获取终点的坐标
							otherGridView.getChildAt(
									otherGridView.getLastVisiblePosition())
									.getLocationInWindow(endLocation);
							animateChannelMove(moveImageView, startLocation,
									endLocation, channel, userGridView);
							// The recorded position is the item that userAdapter.remove() drops in
							// onAnimationEnd.
							userAdapter.setRemovePosition(position);
						} catch (Exception localException) {
							otherAdapter.setLastItemVisible(true);
							otherAdapter.notifyDataSetChanged();
							userAdapter.setRemovePosition(position);
							userAdapter.remove();
						}
					}
				}, 50L);
			}
			break;
		case R.id.otherGridView:
			final ImageView moveImageView2 = createViewSnapshot(view);
			if (moveImageView2 != null) {
				// Adding is refused once the user grid holds 30 items.
				if(userAdapter.getCount()>=30){
					ToastUtils.show(this, getString(R.string.channel_at_most));
					break;
				}
				TextView newTextView2 = (TextView) view
						.findViewById(R.id.text_item);
				final int[] startLocation2 = new int[2];
				newTextView2.getLocationInWindow(startLocation2);
				final ChannelItem channel2 = ((OtherChannelAdapter) parent
						.getAdapter()).getChannel(position);// 获取点击的频道内容
				userAdapter.setLastItemVisible(false);
				userAdapter.addItem(channel2);
				rbiReporter.report(app, "1", RbiCode.EDIT_CHANNEL, channel2.getName());
				new Handler().postDelayed(new Runnable() {
					public void run() {
							try{
						int[] endLocation = new int[2];
						// 获取终点的坐标
						userGridView.getChildAt(
								userGridView.getLastVisiblePosition())
								.getLocationInWindow(endLocation);
						animateChannelMove(moveImageView2, startLocation2,
								endLocation, channel2, otherGridView);
						otherAdapter.setRemovePosition(position);
							}catch(Exception e){
								userAdapter.setLastItemVisible(true);
								userAdapter.notifyDataSetChanged();
								otherAdapter.setRemovePosition(position);
								otherAdapter.remove();
							}
					}
				}, 50L);
			}
			break;
		}
	}

	/**
	 * The old cache is destroyed so the bitmap shows the cell's current state. The bitmap is
	 * copied with createBitmap because disabling the drawing cache releases the cached bitmap.
	 */
	private ImageView createViewSnapshot(View v) {
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(this);
		iv.setImageBitmap(bitmap);
		return iv;
	}

	/**
	 * 点击ITEM移动动画
	 * 
	 * @param moveView
	 * @param startLocation
	 * @param endLocation
	 * @param moveChannel
	 * @param clickGridView
	 *            当前点击的GRIDVIEW
	 */
	private void animateChannelMove(View moveView, int[] startLocation,
			int[] endLocation, final ChannelItem moveChannel,
			final GridView clickGridView) {

		// The snapshot's margins in the overlay come from the snapshot view's own location, while
		// the flight path uses the start and end locations passed in.
		final int[] startLocCopy = new int[2];
		moveView.getLocationInWindow(startLocCopy);

		final ViewGroup theView = createOverlayLayer();// 创建动画层

		final View mMoveView = addViewWithOffset(theView, moveView, startLocCopy);// 添加移动View

		// TranslateAnimation offsets are added to the view's laid-out position. With the snapshot
		// at margin 0,0, a start of (100,400) and an end of (300,150) carry it from window point
		// (100,400) to (300,150) over 300 ms.
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		moveAnimation.setDuration(300L);// 动画时间
		// 动画
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isAnimating = true;

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The overlay is removed from the decor view after every move, so overlays do not
				// pile up across taps.
				theView.removeView(mMoveView);
				((ViewGroup) getWindow().getDecorView()).removeView(theView);

				// The grid that was tapped decides the direction: a DragGrid source means the
				// channel left the user grid.
				if (clickGridView instanceof DragGrid) {// 点击的是用户栏目的GRIDVIEW，频道移入其它栏目
					otherAdapter.setLastItemVisible(true);
					otherAdapter.notifyDataSetChanged();
					userAdapter.remove();
				} else {
					userAdapter.setLastItemVisible(true);
					userAdapter.notifyDataSetChanged();// 刷新目标GRIDVIEW
					otherAdapter.remove();
				}
				isAnimating = false;
			}
		});

	}

	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup createOverlayLayer() {
		// A full-size LinearLayout added on top of the decor view, so the snapshot can travel
		// across both grids without being clipped by either.
		ViewGroup decoreViewGroup = (ViewGroup) this.getWindow()
				.getDecorView();
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		decoreViewGroup.addView(linearLayout);
		return linearLayout;

	}

	/**
	 * The margins place the child inside the LinearLayout overlay. The layout params are replaced
	 * after addView so they are LinearLayout params carrying those margins.
	 */
	private View addViewWithOffset(ViewGroup parent, View view, int[] offset) {
		int offset_x = offset[0];
		int offset_y = offset[1];
		parent.addView(view);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = offset_x;
		lp.topMargin = offset_y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Runs only once the adapters exist, so closing before the data has loaded saves nothing.
	 * checkUserEdit runs before the save, while the original order is still available for
	 * comparison.
	 */
	private void saveChannelChanges() {
		if (userAdapter != null){
			checkUserEdit();
			channelStore.saveUserChannels(userAdapter.getChannelList());
			a.a.a.c_2.a().d(new AppEvent("UPDATE_CHANNEL_LIST", ""));
		}
	}

	@Override
	public void finish() {
		saveChannelChanges();
		super.finish();
	}
}
