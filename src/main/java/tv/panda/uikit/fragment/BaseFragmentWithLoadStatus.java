/*
 * Base for fragments that switch between a loading indicator, an empty page and a network-error
 * page when there is no data to show. initStubViews must run first with the fragment's root view.
 * The empty and error layouts are ViewStubs that are inflated the first time they are shown and
 * then cached. Tapping the error page hides it, shows the loading view and calls the subclass's
 * onRefresh.
 */
package tv.panda.uikit.fragment;

import android.view.View;
import android.view.ViewStub;

import tv.panda.uikit.R;

/**
 * Fragment中会出现正在加载，空页面(empty)，网络错误三种的可能没数据显示的情况
 * 在这个Fragment的基础上扩展
 */
public abstract class BaseFragmentWithLoadStatus extends BaseFragment {
	protected View loadingView;
	protected ViewStub errorStub;
	protected View errorView;
	protected ViewStub emptyStub;
	protected View emptyView;

	protected void initStubViews(View rootView) {
		loadingView = rootView.findViewById(R.id.layout_loading);
		emptyStub = (ViewStub) rootView.findViewById(R.id.layout_empty);
		errorStub = (ViewStub) rootView.findViewById(R.id.layout_error);
	}

	/**
	 * ViewStub加载0个或者1个View，如果不存在，就去初始化
	 */
	protected void inflateEmptyView(){
		// Thrown when initStubViews has not run or the root view lacks the stub id.
		if (emptyStub == null) {
			throw new IllegalArgumentException("initStubViews first.");
		}
		// The cache check matters because a ViewStub can be inflated only once; a second inflate
		// throws.
		if (emptyView == null) {
			emptyView = emptyStub.inflate();
		}
	}

	protected void inflateErrorView() {
		// loadingView is checked too because the retry click handler below uses it.
		if (errorStub == null || loadingView == null) {
			throw new IllegalArgumentException("initStubViews first.");
		}
		if (errorView == null) {
			errorView = errorStub.inflate();
			errorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					errorView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					onRefresh();
				}
			});
		}
	}

	protected void showErrorView() {
		inflateErrorView();
		errorView.setVisibility(View.VISIBLE);
	}

	protected void showEmptyView(){
		inflateEmptyView();
		emptyView.setVisibility(View.VISIBLE);
	}

	protected void hideAllStatus(){
		hideErrorView();
		hideEmptyView();
		hideLoading();
	}

	protected void hideErrorView(){
		if (errorView != null && errorView.getVisibility() == View.VISIBLE)
			errorView.setVisibility(View.GONE);
	}

	protected void hideEmptyView(){
		if(emptyView!=null && emptyView.getVisibility() == View.VISIBLE)
			emptyView.setVisibility(View.GONE);
	}

	protected void showLoading(){
		// Only a GONE loading view is switched on; an INVISIBLE one stays as it is.
		if (loadingView != null && loadingView.getVisibility() == View.GONE)
			loadingView.setVisibility(View.VISIBLE);
	}

	protected void hideLoading(){
		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE)
			loadingView.setVisibility(View.GONE);
	}

	abstract public void onRefresh();
}
