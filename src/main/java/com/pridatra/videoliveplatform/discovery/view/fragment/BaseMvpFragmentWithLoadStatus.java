/*
 * Gives MVP fragments a loading view, an empty view and an error view. The empty and error views
 * are inflated lazily from ViewStubs. initStubViews must run on the root view before any show
 * call. Each view is then inflated at most once and afterwards only toggled between VISIBLE and
 * GONE. Tapping the error view shows loading again and calls the subclass's onRefresh, which is
 * also reached through the RefreshLayout overload.
 */
package com.pridatra.videoliveplatform.discovery.view.fragment;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;

import com.pridatra.videoliveplatform.R;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpFragment;
import tv.panda.core.mvp.view.MvpView;

public abstract class BaseMvpFragmentWithLoadStatus<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P> {
    protected View loadingView;
    protected ViewStub errorStub;
    protected ViewStub emptyStub;
    protected View errorView;
    protected View emptyView;

    protected void initStubViews(View rootView) {
        loadingView = rootView.findViewById(R.id.layout_loading);
        // A clickable view consumes touches, so taps while loading do not reach the content
        // beneath it.
        loadingView.setClickable(true);
        emptyStub = (ViewStub) rootView.findViewById(R.id.layout_empty);
        errorStub = (ViewStub) rootView.findViewById(R.id.layout_error);
    }

    protected void inflateEmptyView() {
        if (emptyStub == null) {
            // A null stub means initStubViews has not run. Inflating a stub replaces it in the
            // layout, so the emptyView null check makes sure it is inflated only once.
            throw new IllegalArgumentException("initStubViews first.");
        }
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
        }
    }

    protected void inflateErrorView() {
        if (errorStub == null || loadingView == null) {
            throw new IllegalArgumentException("initStubViews first.");
        }
        if (errorView == null) {
            errorView = errorStub.inflate();
            // Retry: hide the error, show loading, then let the subclass reload.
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

    public abstract void onRefresh();

    protected void showError() {
        inflateErrorView();
        errorView.setVisibility(View.VISIBLE);
    }

    protected void showEmpty() {
        inflateEmptyView();
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Each hide call does nothing for a view that was never inflated or is not visible.
     */
    protected void hideAllStatus() {
        hideError();
        hideEmpty();
        hideLoading3();
    }

    protected void hideError() {
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
    }

    protected void hideEmpty() {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void showLoading() {
        // Only a GONE view is made visible; an INVISIBLE one stays as it is.
        if (loadingView != null && loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading3() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * Bridges the SmartRefresh RefreshLayout callback to the abstract onRefresh, ignoring the
     * layout argument.
     */
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        onRefresh();
    }
}
