/*
 * Builds the account tab: a header with avatar, nickname, level icon and two balance fields, entry
 * rows that open other screens, and two horizontal strips of live items, one for followed rooms
 * and one for watch history. Login and logout broadcasts, EventBus AppEvents and onResume each
 * trigger refreshes of the header, the red-point markers and the strips. Each strip is paged
 * through requestPage and keeps its own page number, loading flag and has-more flag; a type
 * argument picks the strip, 0 for follow and 1 for history. A scroll listener asks for the next
 * page, and onRequestSuccess or onRequestError settles the flags. The host activity must implement
 * AccountPointListener, because onAttach casts it.
 */
package com.pridatra.videoliveplatform.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.ChatListActivity;
import com.pridatra.videoliveplatform.activity.FeedbackActivity;
import com.pridatra.videoliveplatform.activity.MyFollowActivity;
import com.pridatra.videoliveplatform.activity.RemindManageActivity2;
import com.pridatra.videoliveplatform.activity.UserInfoActivity;
import com.pridatra.videoliveplatform.activity.WatchHistoryActivity2;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.adapter.LiveItemAdapter;
import com.pridatra.videoliveplatform.config.ConfigUtil;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.list.ListItemsWrapper;
import com.pridatra.videoliveplatform.model.list.LiveItemInfo;
import com.pridatra.videoliveplatform.net.api.AccountPresenter;
import com.pridatra.videoliveplatform.net.api.ListUrlBuilder;
import com.pridatra.videoliveplatform.net.api.WebUrls;
import com.pridatra.videoliveplatform.pandasocket.RedPointKeys;
import com.pridatra.videoliveplatform.util.IntentUtils;

import java.lang.reflect.Type;
import java.util.List;

import de.greenrobot.event.EventBus;
import tv.panda.account.activity.ModifyNickNameActivity;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.account.base.AccountUrls;
import tv.panda.network.listener.ResponseListener;
import tv.panda.network.request.ResultRequest;
import tv.panda.pay.activity.PayActivity;
import tv.panda.uikit.adapter.LoadMoreFooter;
import tv.panda.uikit.fragment.BaseFragment;
import tv.panda.uikit.views.RightNavLayout;
import tv.panda.uikit.views.decoration.SpaceItemDecoration;
import tv.panda.utils.ClickUtils;
import tv.panda.utils.DimenUtils;
import tv.panda.utils.PreferenceUtils;
import tv.panda.videoliveplatform.event.AppEvent;
import tv.panda.videoliveplatform.model.UserInfo;

public class AccountFragment2 extends BaseFragment
	implements View.OnClickListener, ResponseListener
{
	/**
	 * Request code used by openNicknameEditor and matched in onActivityResult to pick up the
	 * edited nickname.
	 */
	private static final int	REQUEST_CODE_MODIFY_NICKNAME	= 769;
	/**
	 * Passed through requestPage to the response handlers: RELOAD replaces a strip's items and may
	 * show or hide its container, while LOAD_NEXT appends items and leaves the layout alone.
	 */
	private static final int	REQUEST_TYPE_RELOAD				= 0;
	private static final int	REQUEST_TYPE_LOAD_NEXT			= 2;

	/**
	 * Kept across view destruction, so later onCreateView calls reuse this tree instead of
	 * inflating again; viewsInitialized stays false until initLists has built both adapters.
	 */
	private View		            rootView;
	private boolean	                viewsInitialized;
	/**
	 * Gson target type for every list response, built once in initLists.
	 */
	protected Type	                listType;
	protected int	                pageSize = 20;
	private RightNavLayout	        activityCenterNav, followNav, historyNav, chatMessageNav;
	private View	                applyHostLayout, followContainer, historyContainer, userInfoLayout, loginPromptView;
	private ImageView	            avatarView, levelIcon;
	private TextView	            nameView, bamboosView, maobiView, chargeView;
	private RecyclerView	        history_recyclerView, follow_recycleView;
	private LiveItemAdapter			historyAdapter, followAdapter;
	/**
	 * One-based page numbers, one per strip: reset to 1 on reload, raised before a next-page
	 * request, and stepped back on failure but never below 1.
	 */
	private int	                    historyPage = 1, followPage = 1;
	/**
	 * True while a request for that strip is in flight; the scroll listener checks it so requests
	 * do not pile up.
	 */
	private boolean	                followloading = false, historyloading = false;
	/**
	 * Updated from each response's total; while false, the scroll listener stops asking for more
	 * pages.
	 */
	private boolean	                followhasMore = true, historyhasMore = true;
	private BroadcastReceiver	    accountReceiver;
	private AccountPointListener	accountPointListener;
	/**
	 * Pixel heights for the follow and history nav rows: expandedHeight is used when the strip has
	 * items, collapsedHeight when it is empty or the user logs out.
	 */
	private int	                    expandedHeight, collapsedHeight;

	private ImageView headerIcon = null;
	private Button firstButton = null;
	private Button secondButton = null;
	private Button thirdButton = null;

	private String placeholderText = "";
	private String hintText = "";
	private AccountPresenter accountPresenter = null;

	public static AccountFragment2 newInstance(){
		return new AccountFragment2();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host must implement AccountPointListener or this cast throws ClassCastException; the
		// red-point methods do nothing once onDetach clears it.
		accountPointListener = (AccountPointListener)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		// On a later call the cached rootView can still sit in the old container, and adding a
		// view that already has a parent throws IllegalStateException, so it is detached first.
		if(rootView != null)
		{
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if(parent != null)
			{
				parent.removeView(rootView);
			}
		}
		else {
			rootView = inflater.inflate(R.layout.fragment_account2, container, false);
			initViews(rootView);
		}

		// 创建广播监听登录和注销状态变更
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
		filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
		accountReceiver = new BroadcastReceiver();
		// The receiver, the EventBus registration and the presenter binding are set up on every
		// view creation and undone in onDestroyView, so the two stay paired across view
		// recreation.
		mContext.registerReceiver(accountReceiver, filter);
		EventBus.getDefault().register(this);

		// 如果用户已登陆了，就要订阅个人的推送通知
		if(mUserManager.isLogin())
		{
			// Push subscription is keyed by the user's rid; logout in the receiver resubscribes
			// with 0.
			mPushManager.subscribe(mUserManager.getUserInfo().rid);
		}

		// 添加Presenter事件绑定
		if(accountPresenter == null)
			accountPresenter = new AccountPresenter(mCore, this);
		else
			accountPresenter.attachView(this);

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		if(accountReceiver != null)
		{
			// Nulled so a second onDestroyView without a new onCreateView skips the unregister.
			getActivity().unregisterReceiver(accountReceiver);
			accountReceiver = null;
		}
		EventBus.getDefault().unregister(this);

		// 移除Presenter事件绑定
		if(accountPresenter != null)
			accountPresenter.detachView();

		super.onDestroyView();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		accountPointListener = null;
	}

	private void initViews(View rootView)
	{
		// 36dp and 48dp are converted to pixels once here for the nav height changes.
		expandedHeight = DimenUtils.dp2px(mContext, 36);
		collapsedHeight = DimenUtils.dp2px(mContext, 48);

		// 活动中心
		activityCenterNav = (RightNavLayout)rootView
			.findViewById(R.id.nav_activity_center);
		activityCenterNav.setOnClickListener(this);
		// The activity-center row is made visible only when the stored server version is positive;
		// the SERVER_HUODONG_REDPOINT_VERSION event can later show or hide it.
		int huodongVersionValue = PreferenceUtils.getInt(mContext,
			"HUODONG_ZONE_SERVER_REDPOINT_VERSION", 0);
		if(huodongVersionValue > 0)
		{
			activityCenterNav.setVisibility(View.VISIBLE);
		}
		boolean isShowRedPoint = PreferenceUtils.getBoolean(mContext,
			"HUODONG_ZONE_REDPOINT_VISIBLE", false);
		if(isShowRedPoint)
		{
			// Works at first inflation because onAttach, which sets accountPointListener, runs
			// before onCreateView.
			setActivityRedPoint(true);
		}

		// 我的关注
		followNav = (RightNavLayout)rootView
			.findViewById(R.id.nav_my_follow);
		historyNav = (RightNavLayout)rootView
			.findViewById(R.id.nav_my_history);

		View myFollowTitle = rootView.findViewById(R.id.layout_my_follow);
		myFollowTitle.setOnClickListener(this);
		View myHistoryTitle = rootView.findViewById(R.id.layout_my_history);
		myHistoryTitle.setOnClickListener(this);

		// 申请主播
		applyHostLayout = rootView.findViewById(R.id.layout_apply_host);
		applyHostLayout.setOnClickListener(this);
		// refreshApplyHost reads getUserInfo().ishost directly, so the user-info object must be
		// non-null even when nobody is logged in.
		refreshApplyHost();

		// 购买丛林币/竹子
		chargeView = (TextView)rootView.findViewById(R.id.nav_charge);
		chargeView.setOnClickListener(this);

		// 房间提示
		rootView.findViewById(R.id.nav_remind).setOnClickListener(this);

		// 意见反馈
		rootView.findViewById(R.id.nav_feedback).setOnClickListener(this);

		// 个人信息
		rootView.findViewById(R.id.rl_userinfo).setOnClickListener(this);

		// 摇一摇
		rootView.findViewById(R.id.nav_activity_shake)
			.setOnClickListener(this);
		// 消息中心
		chatMessageNav = (RightNavLayout)rootView
			.findViewById(R.id.nav_activity_chatmessager);
		chatMessageNav.setOnClickListener(this);

		userInfoLayout = rootView.findViewById(R.id.ll_userinfo);
		loginPromptView = rootView.findViewById(R.id.tv_click2login);
		avatarView = (ImageView)rootView.findViewById(R.id.iv_avatar);
		levelIcon = (ImageView)rootView.findViewById(R.id.iv_level);
		nameView = (TextView)rootView.findViewById(R.id.tv_name);
		bamboosView = (TextView)rootView.findViewById(R.id.tv_my_bamboos);
		maobiView = (TextView)rootView.findViewById(R.id.tv_my_maobi);

		initLists(rootView);

		// init listeners
		avatarView.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void initLists(View rootView)
	{
		// The anonymous TypeToken subclass keeps the nested generic arguments available at runtime
		// for Gson.
		listType = new TypeToken<Result<ListItemsWrapper<LiveItemInfo>>>()
		{
		}.getType();

		followContainer = rootView.findViewById(R.id.fl_my_follow);
		historyContainer = rootView.findViewById(R.id.fl_my_history);
		int ITEM_SPACING = DimenUtils.dp2px(mContext, 6);

		//关注列表
		followAdapter = new LiveItemAdapter<>(mContext, mCore, 101);
		follow_recycleView = (RecyclerView)rootView.findViewById(R.id.list_my_follow);
		follow_recycleView.setLayoutManager(new LinearLayoutManager(mContext,
			/* HORIZONTAL */LinearLayoutManager.HORIZONTAL,/* reverseLayout */false));
		follow_recycleView.addItemDecoration(new SpaceItemDecoration(
			ITEM_SPACING));
		follow_recycleView.setHasFixedSize(true);
		follow_recycleView.setAdapter(followAdapter);
		// 0 attaches the listener to the follow strip; any other value attaches it to the history
		// strip.
		attachLoadMoreListener(0);

		//历史列表
		historyAdapter = new LiveItemAdapter<>(mContext, mCore,102);
		history_recyclerView = (RecyclerView)rootView.findViewById(R.id.list_my_history);
		history_recyclerView.setLayoutManager(new LinearLayoutManager(mContext,
			/* HORIZONTAL */LinearLayoutManager.HORIZONTAL,/* reverseLayout */false));
		history_recyclerView.addItemDecoration(new SpaceItemDecoration(
			ITEM_SPACING));
		history_recyclerView.setHasFixedSize(true);
		history_recyclerView.setAdapter(historyAdapter);
		attachLoadMoreListener(1);
		// Set last, so reloadIfLoggedIn only runs once both adapters and RecyclerViews exist.
		viewsInitialized = true;
	}

	private void attachLoadMoreListener(final int type)
	{
		RecyclerView recyclerView;

		if(0 == type){
			recyclerView = follow_recycleView;
		}else{
			recyclerView = history_recyclerView;
		}

		// This runs only when the scroll state changes, such as when a drag starts or scrolling
		// settles, not on every pixel of movement.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
				int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				int visibleItemCount = recyclerView.getChildCount();
				LinearLayoutManager mLayoutManager = (LinearLayoutManager)recyclerView
					.getLayoutManager();
				int totalItemCount = mLayoutManager.getItemCount();
				int pastVisibleItems = mLayoutManager
					.findFirstVisibleItemPosition();

				// Loads early, six items before the end; with 20 items, 4 visible and the first
				// visible at position 10, 20-4=16 <= 16, so the next page is requested.
				boolean loadMore = totalItemCount - visibleItemCount <= pastVisibleItems
					+ 6;
				if(type == 0)
				{
					// loadNextPage is reached only when no request is in flight and the last
					// response reported more items.
					if(!followloading && loadMore && followhasMore)
					{
						loadNextPage(type);
					}
				}else{
					if(!historyloading && loadMore && historyhasMore)
					{
						loadNextPage(type);
					}
				}
			}
		});
	}

	public void reloadIfLoggedIn()
	{
		// Does nothing before initViews has run or while logged out; otherwise it refetches page 1
		// of both strips.
		if(viewsInitialized && mUserManager.isLogin())
		{
			reloadList(0);
			reloadList(1);
		}
	}

	private void reloadList(final int type)
	{
		if(type == 0){
			// The page is reset before the request, because buildListUrl reads the field when the
			// URL is built.
			followPage = 1;
		}else{
			historyPage = 1;
		}

		requestPage(type, REQUEST_TYPE_RELOAD);
	}

	private void loadNextPage(final int type)
	{
		if(type == 0){
			// The page is advanced before the request so the URL asks for it; the handlers roll it
			// back if the request fails.
			followPage = followPage + 1;
		}else{
			historyPage = historyPage + 1;
		}

		requestPage(type, REQUEST_TYPE_LOAD_NEXT);
	}

	@SuppressWarnings("unchecked")
	private void requestPage(final int type, final int mode)
	{
		// The URL reflects the page field at this moment, so the page bump in loadNextPage must
		// come before this call.
		String url = buildListUrl(type);
		ResultRequest<ListItemsWrapper<LiveItemInfo>> request = new ResultRequest<ListItemsWrapper<LiveItemInfo>>(
			url, listType, null, new Response.Listener<Result<ListItemsWrapper<LiveItemInfo>>>()
		{
			@Override
			public void onResponse(Result<ListItemsWrapper<LiveItemInfo>> response)
			{
				onRequestSuccess(response, type, mode);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				onRequestError(error, type, mode);
			}
		}, mUserManager);
		// Caching is off so a reload after follow or watch changes returns current data.
		request.setShouldCache(false);
		mRequestManager.addRequest(request, this);
		// The loading flag is set after the request is queued; onRequestSuccess and onRequestError
		// both clear it.
		if(type == 0){
			followloading = true;
		}else{
			historyloading = true;
		}
	}

	private void onRequestError(VolleyError error, final int type, final int mode)
	{
		// A failed request rolls the page back, so the next scroll asks for the same page again,
		// and keeps hasMore true so retrying stays possible.
		if(type == 0){
			if(followPage > 1){
				followPage--;
			}
			followhasMore = true;
			followloading = false;
		}else{
			if(historyPage > 1){
				historyPage--;
			}
			historyhasMore = true;
			historyloading = false;
		}
	}

	private void setHasMore(final int type, boolean hasMore){
		if(type == 0){
			followhasMore = hasMore;
		}else{
			historyhasMore = hasMore;
		}
	}

	@SuppressWarnings("unchecked")
	private void onRequestSuccess(final Result<ListItemsWrapper<LiveItemInfo>> result, final int type, final int mode)
	{
		LiveItemAdapter adapter;
		RightNavLayout nav;
		View container;
		if(type == 0){
			adapter = followAdapter;
			nav = followNav;
			container = followContainer;
		}else{
			adapter = historyAdapter;
			nav = historyNav;
			container = historyContainer;
		}
		// Items are used only when the result is present, errno is 0 and data is present; every
		// other outcome falls to the else branch.
		if(result != null && result.errno == 0
			&& result.data != null)
		{
			List<LiveItemInfo> items = result.data.items;
			if(items != null)
			{
				if(mode == REQUEST_TYPE_LOAD_NEXT)
				{
					// Next-page results are appended to what is shown; a reload replaces the whole
					// list.
					adapter.appendItems(items);
				}
				else
				{
					adapter.setItems(items);
				}

				int itemCount = adapter.getItemCount();
				// Compares the shown count with the server total; with pageSize 20 and total 45,
				// after page 1 it is 20 < 45 and more is allowed, and after page 3 it is 45 >= 45
				// and loading stops.
				if(itemCount >= result.data.total)
				{
					// disable load more
					adapter.setFooter(new LoadMoreFooter(3));
					setHasMore(type, false);
				}
				else
				{
					adapter.setFooter(new LoadMoreFooter(1));
					setHasMore(type, true);
				}
			}
			else
			{
				// no items returned
				setHasMore(type, false);
			}
			adapter.notifyDataSetChanged();
		}
		else
		{
			// Only a non-zero errno rolls the page back; a null result or null data changes
			// neither page nor hasMore, and only the loading flag is cleared below.
			if(result != null && result.errno != 0){
				if(type == 0)
				{
					followhasMore = true;
					if(followPage > 1)
					{
						followPage--;
					}
				}else{
					historyhasMore = true;
					if(historyPage > 1)
					{
						historyPage--;
					}
				}
			}
		}
		// Only reloads change the layout: a logged-in user with no follows gets count 0 on reload,
		// so the follow strip is hidden and its row collapses to collapsedHeight.
		if(adapter.getItemCount() > 0)
		{
			if(mode != REQUEST_TYPE_LOAD_NEXT)
			{
				container.setVisibility(View.VISIBLE);
				nav.setHeight(expandedHeight);
			}
		}
		else
		{
			if(mode != REQUEST_TYPE_LOAD_NEXT)
			{
				container.setVisibility(View.GONE);
				nav.setHeight(collapsedHeight);
			}
		}
		// Cleared on every path, including error-coded results, so a later scroll can request
		// again.
		if(type == 0){
			followloading = false;
		}else{
			historyloading = false;
		}
	}

	private String buildListUrl(int type)
	{
		// Follow URLs use followPage and history URLs use historyPage, both with pageSize 20.
		String url = type == 0 ? ListUrlBuilder
			.getFollowListUrl(mCore, followPage, pageSize)
			: ListUrlBuilder.getHistoryListUrl(mCore, historyPage, pageSize);
		return url;
	}

	private void refreshApplyHost()
	{
		// An ishost value of 1 hides the apply-host entry; any other value shows it.
		if(mUserManager.getUserInfo().ishost == 1)
		{
			// 已经是主播了，申请主播入口不显示
			applyHostLayout.setVisibility(View.GONE);
		}
		else
		{
			applyHostLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setActivityRedPoint(boolean haveRedPoint)
	{
		// Both the row's marker and the host notification are skipped while the fragment is
		// detached.
		if(accountPointListener != null)
		{
			if(haveRedPoint)
			{
				activityCenterNav.setDrawables(0, 0, R.drawable.red_point, 0);
			}
			else
			{
				activityCenterNav.setDrawables(0, 0, 0, 0);
			}
			accountPointListener.setAccountPoint(haveRedPoint);
		}
	}

	private void refreshPointRedDot()
	{
		if(accountPointListener != null)
		{
			// The flag key starts with the user's rid, so each account keeps its own message red
			// point.
			boolean haveRedPoint = PreferenceUtils.getBoolean(mContext,
				mUserManager.getUserInfo().rid + RedPointKeys.ACCOUNT_POINT_KEY, false);
			if(!haveRedPoint)
			{
				chatMessageNav.setDrawables(0, 0, 0, 0);
			}
			else
			{
				chatMessageNav.setDrawables(0, 0, R.drawable.red_point, 0);
			}
			accountPointListener.setAccountPoint(haveRedPoint);
		}
	}

	private void refreshUserInfo()
	{
		// The isAdded check skips updates from broadcasts or events that arrive while the fragment
		// is not attached.
		if(isAdded())
		{
			UserInfo userInfo = mUserManager.getUserInfo();
			// A positive rid is treated as logged in for display; otherwise the login prompt
			// replaces the user details.
			if(userInfo.rid > 0)
			{
				userInfoLayout.setVisibility(View.VISIBLE);
				// INVISIBLE, not GONE, keeps the prompt's space in the layout, so the header does
				// not shift when the two views swap.
				loginPromptView.setVisibility(View.INVISIBLE);
				chargeView.setVisibility(View.VISIBLE);
				nameView.setText(userInfo.nickName);
				// The icon lookup is given the level minus one, so level 1 maps to index 0.
				levelIcon.setImageBitmap(ConfigUtil.getLevelIcon(userInfo.level-1));
				bamboosView.setText(userInfo.bamboos);
				maobiView.setText(userInfo.maobi);
				mImageLoader.display(this, avatarView,
					R.drawable.ic_avatar_default, userInfo.avatar, true);
			}
			else
			{
				avatarView.setImageResource(R.drawable.ic_avatar_default);

				userInfoLayout.setVisibility(View.INVISIBLE);
				loginPromptView.setVisibility(View.VISIBLE);
				chargeView.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void refreshBamboos()
	{
		if(isAdded())
		{

			UserInfo userInfo = mUserManager.getUserInfo();
			// The view null checks let balance events arrive safely before the header views exist.
			if(bamboosView != null)
			{
				bamboosView.setText(userInfo.bamboos);
			}
		}
	}

	private void refreshMaobi()
	{
		if(isAdded())
		{
			UserInfo userInfo = mUserManager.getUserInfo();
			if(maobiView != null)
			{
				maobiView.setText(userInfo.maobi);
			}
		}
	}

	private void refreshLevelIcon(){
		if(isAdded())
		{
			UserInfo userInfo = mUserManager.getUserInfo();
			if(levelIcon != null){
				levelIcon.setImageBitmap(ConfigUtil.getLevelIcon(userInfo.level-1));
			}
		}

	}

	/**
	 * Shares its simple name with the framework class it extends, so the accountReceiver field
	 * refers to this inner type.
	 */
	public class BroadcastReceiver extends android.content.BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// The intent filter admits only these two actions, so action is one of them here.
			if(action.equals("com.pridatra.videoliveplatform.action.LOGIN"))
			{
				refreshUserInfo();
				// After login, both strips reload from page 1 and the header and apply-host entry
				// are rebuilt for the new user.
				reloadList(0);
				reloadList(1);
				refreshApplyHost();
				mPushManager.subscribe(mUserManager.getUserInfo().rid);
			}
			else if(action.equals("com.pridatra.videoliveplatform.action.LOGOUT"))
			{
				setActivityRedPoint(false);
				refreshUserInfo();
				// Logout hides both strips without a request; the adapters keep their old items
				// until the next reload replaces them.
				followContainer.setVisibility(View.GONE);
				historyContainer.setVisibility(View.GONE);
				followNav.setHeight(collapsedHeight);
				historyNav.setHeight(collapsedHeight);
				refreshApplyHost();
				mPushManager.subscribe(0);
			}
		}
	}

	@Override
	public boolean onResponse(final boolean success, final String action,
		final String errorInfo)
	{
		// Every callback on this listener returns false and does nothing else.
		return false;
	}

	private void openWebPage(String url, String title)
	{
		// The web page opens only when redirectToLoginIfNeeded returns false and
		// ClickUtils.canClick allows the click.
		if(!WebLoginActivity.redirectToLoginIfNeeded(mUserManager, mContext,
			false) && ClickUtils.canClick())
		{
			Intent intent = new Intent(mContext, WebDetailActivity.class);
			intent.putExtra("link", url);
			if(!TextUtils.isEmpty(title))
			{
				intent.putExtra("title", title);
			}
			startActivity(intent);
		}
	}

	private void openNicknameEditor(String url, String title)
	{
		// Unlike the other openers, a logged-out user is not redirected here; nothing happens at
		// all.
		if(mCore.getAccount().isLogin()
			&& ClickUtils.canClick())
		{
			Intent intent = new Intent(getActivity(),
				ModifyNickNameActivity.class);
			intent.putExtra("link", url);
			if(!TextUtils.isEmpty(title))
			{
				intent.putExtra("title", title);
			}
			startActivityForResult(intent, REQUEST_CODE_MODIFY_NICKNAME);
		}
	}

	private void startActivityIfLoggedIn(Activity context, Class<?> cls,
		int moduleNo)
	{
		// moduleNo becomes the request code; every caller in this file passes 0, which
		// onActivityResult does not handle.
		if(!WebLoginActivity.redirectToLoginIfNeeded(mUserManager, context,
			false))
		{
			if(ClickUtils.canClick())
			{
				Intent intent = new Intent(context, cls);
				context.startActivityForResult(intent, moduleNo);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A successful nickname edit updates the cached user info first, and the header too while
		// the fragment is attached.
		if(requestCode == REQUEST_CODE_MODIFY_NICKNAME
			&& resultCode == Activity.RESULT_OK)
		{
			if(data != null)
			{
				String nickname = data.getStringExtra("nickname");
				if(!TextUtils.isEmpty(nickname))
				{
					mUserManager.getUserInfo().nickName = nickname;
					if(isAdded())
					{
						nameView.setText(nickname);
					}
				}
			}
		}
	}

	/**
	 * Implemented by the host activity to mirror this screen's red-point state outside the
	 * fragment.
	 */
	public static interface AccountPointListener
	{
		void setAccountPoint(boolean point);
	}

	/**
	 * greenrobot EventBus finds this method by its name and calls it on the main thread for every
	 * posted AppEvent.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(AppEvent event)
	{
		String type = event.getType();
		if(type.equals("UPDATE_BAMBOO_NUM"))
		{
			refreshBamboos();
		}
		else if(type.equals("UPDATE_MAOBI_NUM"))
		{
			refreshMaobi();
		}
		else if(type.equals("UPDATE_USER_EXP_INFO"))
		{
			refreshLevelIcon();
		}
		else if(type.equals("SHOW_HUODONG_REDPOINT"))
		{
			// This event can only turn the red point on; it is cleared when the activity center is
			// clicked or on logout.
			boolean isShowRedPoint = PreferenceUtils.getBoolean(mContext,
				"HUODONG_ZONE_REDPOINT_VISIBLE", false);
			if(isShowRedPoint)
			{
				setActivityRedPoint(true);
			}
		}
		else if(type.equals("SHOW_MESSAGE_HUODONG_REDPOINT")){
			refreshPointRedDot();
		}
		else if(type.equals("SERVER_HUODONG_REDPOINT_VERSION"))
		{
			int serverValue = PreferenceUtils.getInt(mContext, "HUODONG_ZONE_SERVER_REDPOINT_VERSION", 0);
			if(serverValue > 0)
			{
				activityCenterNav.setVisibility(View.VISIBLE);
			}
			else
			{
				activityCenterNav.setVisibility(View.GONE);
			}
		}else if(type.equals("WATCHING_CHANGED")){
			// The history reload waits one second, and login is checked again when the delayed
			// task runs rather than when the event arrives.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(mUserManager.isLogin()){
						reloadList(1);
					}
				}
			}, 1000);
		}else if(type.equals("FOLLOW_CHANGED")){
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(mUserManager.isLogin()){
						reloadList(0);
					}
				}
			}, 1000);
		}else if(type.equals("UPDATE_USERINFO")){
			refreshApplyHost();
		}else if(type.equals("SHOW_MODIFY_NICKNAME")){
			// The editor opens after 1200 ms, and only if the fragment is still attached by then.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(isAdded()){
						openNicknameEditor(AccountUrls.getNicknameUrl(mCore),
							getString(R.string.modify_nickname_title));
					}
				}
			}, 1200);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.iv_avatar:
			case R.id.rl_userinfo:
				startActivityIfLoggedIn(mContext, UserInfoActivity.class,0);
				break;
			case R.id.nav_charge:
				startActivityIfLoggedIn(mContext, PayActivity.class,0);
				break;
			case R.id.layout_apply_host:
				// A logged-in user with no bound mobile number gets a MSG_MOBILE_NOT_BIND_ERR
				// event and no page; a logged-out user goes straight to the apply URL.
				boolean isLogin = mUserManager.isLogin();
				if(isLogin){
					String mobileNo = mUserManager.getUserInfo().mobile;
					if(TextUtils.isEmpty(mobileNo)){
						AppEvent event = new AppEvent("MSG_MOBILE_NOT_BIND_ERR","");
						EventBus.getDefault().post(event);
						break;
					}

				}
				String url = WebUrls.getApplyHostUrl(mCore);
				// When openNativeUrl returns false, the URL opens in WebDetailActivity with swipe
				// disabled.
				if(!IntentUtils.openNativeUrl(mContext, url, 0))
				{
					Intent intent = new Intent(mContext, WebDetailActivity.class);
					intent.putExtra("link", url);
					intent.putExtra("title", "申请主播");
					intent.putExtra("disable_swipe", true);
					startActivity(intent);
				}
				break;
			case R.id.layout_my_follow:
				startActivityIfLoggedIn(mContext, MyFollowActivity.class,0);
				break;
			case R.id.layout_my_history:
				startActivityIfLoggedIn(mContext, WatchHistoryActivity2.class,0);
				break;
			case R.id.nav_activity_chatmessager:
				startActivityIfLoggedIn(mContext, ChatListActivity.class,0);
				break;
			case R.id.nav_activity_shake:
				openWebPage(WebUrls.getShakeUrl(), "摇一摇");
				break;
			case R.id.nav_activity_center:
				// 活动中心
				openWebPage(WebUrls.getActivityCenterUrl(mCore),"活动中心");
				// The stored flag is cleared as well, so initViews and the SHOW_HUODONG_REDPOINT
				// event do not show the marker again.
				PreferenceUtils.putBoolean(mContext,
					"HUODONG_ZONE_REDPOINT_VISIBLE", Boolean.valueOf(false));
				setActivityRedPoint(false);

				break;
			case R.id.nav_remind:
				IntentUtils.startActivity(mContext, RemindManageActivity2.class);
				break;
			case R.id.nav_feedback:
				IntentUtils.startActivity(mContext, FeedbackActivity.class);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The message red point and the header are refreshed on every return to the screen,
		// picking up changes made in other screens.
		refreshPointRedDot();
		refreshUserInfo();
	}
}
