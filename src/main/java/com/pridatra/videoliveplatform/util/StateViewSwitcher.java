/*
 * Swaps an activity's content view in place between its plain state and loading, load-failure and
 * empty overlays. Each show method finds the view now in the content's slot, records its index and
 * layout params, and replaces it with a new FrameLayout holding the content plus a freshly
 * inflated state layout on top; showContent puts the content view back at that index. currentView
 * always names the view in the slot, so setContent must be given a view already attached to a
 * parent before any show method runs.
 */
package com.pridatra.videoliveplatform.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;

public class StateViewSwitcher {
    private Activity activity;
    protected View contentView;
    /**
     * The view now occupying the content's slot in the parent: contentView itself or a wrapping
     * FrameLayout.
     */
    protected View currentView;

    long lastShownTime = 0;
    private View emptyView;
    private View failView;
    private View loadingView;

    private StateViewSwitcher.OnRetryListener retryListener;

    protected StateViewSwitcher(final Activity activity) {
        this.activity = activity;
    }

    public static StateViewSwitcher from(Activity view) {
        return new StateViewSwitcher(view);
    }

    /**
     * Also resets currentView, so the content is taken as the view in the slot; it is not moved or
     * added anywhere.
     */
    public StateViewSwitcher setContent(View view) {
        contentView = view;
        currentView = contentView;
        return this;
    }

    public StateViewSwitcher setRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
        return this;
    }

    public void showContent() {
        if (contentView != null && currentView != contentView) {
            ViewGroup parent = (ViewGroup) currentView.getParent();
            int index = parent.indexOfChild(currentView);
            // Takes the wrapper's params, which were copied from the content earlier, so the
            // restored view keeps the same size rules.
            contentView.setLayoutParams(currentView.getLayoutParams());

            parent.removeView(currentView);
            // The content is still a child of the wrapper FrameLayout and must be detached first,
            // since a view that already has a parent cannot be added again.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            parent.addView(contentView, index);
            contentView.setVisibility(View.VISIBLE);
            currentView = contentView;
        }
    }

    public void showLoadFail() {
        if (contentView == null || currentView == failView)
            return;
        ViewGroup parent = (ViewGroup) currentView.getParent();
        int index = parent.indexOfChild(currentView);

        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(currentView.getLayoutParams());

        parent.removeView(currentView);

        // A new fail layout is inflated on each call; it is added after the content, so it is
        // drawn on top of it.
        failView = View.inflate(activity, R.layout.home_every_fragment_load_fail, null);
        failView.setVisibility(View.VISIBLE);
        failView.findViewById(R.id.on_reLoad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set the button does nothing; otherwise retry() restores the
                // content before onRetry runs, so the listener can then switch to another state.
                if (retryListener != null) {
                    retry();
                    retryListener.onRetry();
                }
            }
        });
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        frameLayout.addView(contentView);
        frameLayout.addView(failView);
        parent.addView(frameLayout, index);
        currentView = frameLayout;
    }

    public void showLoading() {
        if (contentView == null || currentView == loadingView)
            return;

        ViewGroup parent = (ViewGroup) currentView.getParent();
        int index = parent.indexOfChild(currentView);

        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(currentView.getLayoutParams());
        parent.removeView(currentView);

        loadingView = View.inflate(activity, R.layout.home_loading_layout, null);
        loadingView.setVisibility(View.VISIBLE);

        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        frameLayout.addView(contentView);
        frameLayout.addView(loadingView);

        parent.addView(frameLayout, index);

        currentView = frameLayout;
    }

    public void showEmpty() {
        if (contentView == null || currentView == emptyView)
            return;
        ViewGroup parent = (ViewGroup) currentView.getParent();
        int index = parent.indexOfChild(currentView);
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(currentView.getLayoutParams());
        parent.removeView(currentView);

        emptyView = View.inflate(activity, R.layout.layout_empty2, null);
        emptyView.setVisibility(View.VISIBLE);
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        frameLayout.addView(contentView);
        frameLayout.addView(emptyView);
        parent.addView(frameLayout, index);
        currentView = frameLayout;
    }

    public void retry() {
        // Only puts the content back; any reload is left to the OnRetryListener.
        showContent();
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
