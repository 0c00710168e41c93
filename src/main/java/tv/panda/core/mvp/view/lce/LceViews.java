/*
 * Static helpers that switch one screen among loading, error, content and empty states by toggling
 * the visibility of up to four views. Each show method makes its own view VISIBLE and hides the
 * others with INVISIBLE, so hidden views keep their layout space. The loading and content views
 * are always touched and must exist; the error and empty views may be null except in the method
 * that shows them. The MvpLce base classes call these helpers after inflating their error and
 * empty stubs on demand.
 */
package tv.panda.core.mvp.view.lce;

import android.support.annotation.NonNull;
import android.view.View;

/**
 * 辅助设置视图状态的工具类
 */
public class LceViews {

    public static void showLoading(@NonNull View loadingView, @NonNull View contentView, View errorView, View emptyView) {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        // The error view may still be null if its stub was never inflated, so hiding goes through
        // the null-tolerant helper.
        hideError(errorView);
        hideEmpty(emptyView);
    }

    public static void showError(@NonNull View loadingView, @NonNull View contentView, @NonNull View errorView, View emptyView) {
        errorView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        hideEmpty(emptyView);
    }

    public static void showContent(@NonNull View loadingView, @NonNull View contentView, View errorView, View emptyView) {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        hideError(errorView);
        hideEmpty(emptyView);
    }

    public static void showEmpty(@NonNull View loadingView, @NonNull View contentView, View errorView, @NonNull View emptyView) {
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.INVISIBLE);
        hideError(errorView);
    }

    /**
     * Changes the view only when it is VISIBLE, so a view that is GONE stays GONE instead of
     * becoming INVISIBLE; a null view is ignored.
     */
    private static void hideError(View errorView) {
        if (errorView != null) {
            if (errorView.getVisibility() == View.VISIBLE) {
                errorView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Same rule as hideError: skip null, and only a VISIBLE empty view is switched to INVISIBLE.
     */
    private static void hideEmpty(View emptyView) {
        if (emptyView != null) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
