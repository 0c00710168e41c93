/*
 * Adds content, loading and empty state views to BaseActivity, inflating the loading and empty
 * views from ViewStubs only when first shown. initStubViews must run first, or the inflate methods
 * throw IllegalArgumentException. Tapping the empty view hides it, shows the content again and
 * calls onRetry, which subclasses override to reload. Page start and end go to analytics under the
 * concrete class's simple name.
 */
package com.pridatra.videoliveplatform.activity;

import android.view.View;
import android.view.ViewStub;

import com.pridatra.videoliveplatform.R;
import com.umeng.analytics.MobclickAgent;

public class BaseNoFragmentActivity extends BaseActivity {
    /** 内容视图 */
    protected View contentView;
    /** 加载中的View Stub */
    protected ViewStub loadingStub;
    /** 加载中的View */
    protected View loadingView;
    /** 空内容时View Stub */
    protected ViewStub emptyStub;
    /** 空内容View */
    protected View emptyView;

    protected void initStubViews(View contentView) {
        // The parameter is the root to search and shadows the field, which receives the child with
        // id content.
        this.contentView = contentView.findViewById(R.id.content);
        this.loadingStub = (ViewStub) contentView.findViewById(R.id.viewstub_loading);
        this.emptyStub = (ViewStub) contentView.findViewById(R.id.viewstub_empty);
    }

    protected void inflateLoadingView() {
        if (this.loadingStub != null) {
            // A ViewStub can be inflated only once, so the inflated view is kept and reused on
            // later calls.
            if (this.loadingView == null) {
                this.loadingView = loadingStub.inflate();
            }
        } else {
            throw new IllegalArgumentException("initStubViews first.");
        }
    }

    protected void inflateEmptyView() {
        // The empty view also needs contentView, because its click listener makes the content
        // visible again.
        if (emptyStub != null && contentView != null) {
            if (emptyView == null) {
                emptyView = emptyStub.inflate();
                emptyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);

                        // 重新加载
                        onRetry();
                    }
                });
            }
        } else {
            throw new IllegalArgumentException("initStubViews first.");
        }
    }

    protected void showEmptyView() {
        inflateEmptyView();
        emptyView.setVisibility(View.VISIBLE);
    }

    protected void showLoadingView() {
        inflateLoadingView();
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideAllStateViews() {
        // Content is hidden too, so nothing stays visible until a show method runs.
        hideEmptyView();
        hideLoadingView();
        hideContentView();
    }

    protected void hideEmptyView() {
        // Each hide method does nothing for a view that was never inflated or is already hidden.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void hideLoadingView() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    protected void hideContentView() {
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * 重新加载
     */
    protected void onRetry() {
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 友盟统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 友盟统计
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
}
