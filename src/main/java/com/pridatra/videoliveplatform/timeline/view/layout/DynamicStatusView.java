/*
 * A status overlay that implements PageStateListener with three child views: loading, empty and
 * error. The loading view comes from the inflated layout, while the empty and error views are
 * inflated from ViewStubs the first time they are shown and then cached. Each show method makes
 * one view visible and hides the rest, and showContent hides all three.
 */
package com.pridatra.videoliveplatform.timeline.view.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import tv.panda.uikit.views.PageStateListener;

public class DynamicStatusView extends FrameLayout implements PageStateListener {

    protected View loadingView;
    protected View emptyView;
    protected View errorView;

    /**
     * Stored here and attached only inside showError, so a listener set later takes effect at the
     * next showError.
     */
    protected View.OnClickListener errorClickListener;

    public DynamicStatusView(Context context) {
        super(context);
        initView();
    }

    public DynamicStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DynamicStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates the status layout into this frame; only the loading view exists immediately.
        inflate(getContext(), R.layout.layout_dynamic_comment_status_view4, this);
        loadingView = findViewById(R.id.layout_loading);
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError() {
        if (errorView == null) {
            // A ViewStub can inflate only once and leaves the hierarchy afterwards, so the
            // inflated view is cached and reused.
            errorView = ((ViewStub) findViewById(R.id.layout_error)).inflate();
        }
        // Reattached on every showError so the newest listener is used.
        errorView.setOnClickListener(errorClickListener);

        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty() {
        if (emptyView == null) {
            // Lazy inflation as for the error view; the cached view is reused on later calls.
            emptyView = ((ViewStub) findViewById(R.id.layout_empty)).inflate();
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty(String msg) {
        // The empty layout with a message: its tv_empty text changes only when msg is
        // non-empty, otherwise the previous text stays.
        showEmpty();

        // tv_empty text is only replaced for a non-empty msg, so a null or empty message keeps
        // whatever text was there.
        if (emptyView != null && !TextUtils.isEmpty(msg)) {
            TextView mEmptyView = (TextView) emptyView.findViewById(R.id.tv_empty);
            mEmptyView.setText(msg);
        }
    }

    @Override
    public void setOnErrorClickListener(View.OnClickListener listener) {
        errorClickListener = listener;
    }

    @Override
    public void showContent() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
