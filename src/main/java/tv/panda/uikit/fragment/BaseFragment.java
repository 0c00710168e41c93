package tv.panda.uikit.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.api.LogService;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.StatisticService;

/**
 * Tracks pause and hide times so that a subclass gets onStaleRefresh when it is shown again after
 * more than 20 minutes.
 */
public class BaseFragment extends Fragment
{

	protected boolean viewCreated;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Service fields stay null until attach. The context must be an Activity, and the
		// application must implement AppServices, or the casts throw ClassCastException.
		bindServices(context);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		viewCreated = true;
	}

	private void bindServices(Context context)
	{
		activity = (Activity)context;
		appContext = (AppServices)context.getApplicationContext();
		netService = appContext.getNetService();
		logService = appContext.getLogService();
		imageService = appContext.getImageService();
		accountService = appContext.getAccountService();
		statisticService = appContext.getStatisticService();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// A ViewPager can call this before the view exists, so visibility changes are ignored
		// until onViewCreated.
		if (viewCreated)
		{
			// fragment paused 或者 fragment被隐藏
			if (! isVisibleToUser)
			{
				markHidden();
				onInvisible();
			} else
			{
				// 准备把被隐藏的fragment显示出来
				refreshIfStale();
				onVisible();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		// Only the page visible to the user refreshes here; hidden pages wait for
		// setUserVisibleHint(true).
		if (getUserVisibleHint())
		{
			refreshIfStale();
			onVisible();
		}
	}

	/**
	 * Fragment 不可见（界面不可见、被隐藏）
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());

		// The pause time is recorded even when the page is not the visible one.
		lastPauseTime = System.currentTimeMillis();
		paused = true;

		if (getUserVisibleHint())
		{
			markHidden();
			onInvisible();
		}
	}

	@Override
	public void onDestroy()
	{
		appContext.getNetService().cancelRequests(this);
		paused = false;
		super.onDestroy();
	}

	protected Activity activity;
	protected StatisticService statisticService;
	protected AppServices appContext;
	protected NetService netService;
	protected LogService logService;
	protected ImageService imageService;
	protected PlayerService accountService;

	/**
	 * 最近一次暂停或隐藏的时间，单位毫秒
	 */
	protected long lastPauseTime = 0L;

	protected boolean paused;


	/**
	 * 隐藏超过20分钟后再次显示时刷新
	 */
	protected void refreshIfStale()
	{
		// 1200000 ms = 20 × 60 × 1000, which is 20 minutes. Only onDestroy clears paused, so every
		// later show past that gap triggers a refresh.
		if (paused && System.currentTimeMillis() - lastPauseTime > 1200000L)
		{
			onStaleRefresh();
		}
	}

	protected void markHidden()
	{
		paused = true;
		lastPauseTime = System.currentTimeMillis();
	}

	/**
	 * Empty hook for subclasses to override.
	 */
	protected void onStaleRefresh()
	{
	}

	/**
	 * Called each time the page is shown to the user: on resume while it is the visible page, and
	 * when a pager makes it the visible page.
	 */
	protected void onVisible()
	{
	}

	/**
	 * Called each time a shown page is hidden: on pause, and when a pager moves away from it.
	 */
	protected void onInvisible()
	{
	}



	protected void bindTopShadow(RecyclerView mRecyclerView, final View topShadowView) {
		if (mRecyclerView == null || topShadowView==null) {
			return;
		}

		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				boolean top = isScrolledToTop(recyclerView);
				topShadowView.setVisibility(top ? View.GONE : View.VISIBLE);

			}
		});
	}

	/**
	 * Returns true only for a LinearLayoutManager whose item 0 has its top at the top padding. Any
	 * other layout manager always gives false.
	 */
	public static boolean isScrolledToTop(RecyclerView recyclerView) {
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if (layoutManager instanceof LinearLayoutManager) {
			LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
			int pos = llm.findFirstVisibleItemPosition();
			if (pos == 0) {
				View view = llm.findViewByPosition(pos);
				int top = view.getTop();
				int padding = recyclerView.getPaddingTop();

				if (view != null && top == padding) {
					return true;
				}
			}
		}
		return false;
	}


	@Override
	public void setInitialSavedState(@Nullable SavedState state) {
		super.setInitialSavedState(state);
		if (state != null) {
			// 通过反射给保存状态的Bundle设置ClassLoader
			try {
				// Sets the class loader on the private "mState" Bundle so app Parcelables can be
				// read back. If the field is missing or cannot be accessed, the exception is
				// swallowed and the state stays as super left it.
				Field mState = SavedState.class.getDeclaredField("mState");
				mState.setAccessible(true);
				Bundle bundle = (Bundle)mState.get(state);
				bundle.setClassLoader(BaseFragment.class.getClassLoader());
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			}
		}
	}
}
