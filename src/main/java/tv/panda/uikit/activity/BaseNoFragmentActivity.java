/*
 * Adds to BaseActivity statistics reporting on start and stop, per-page MobclickAgent tracking by
 * class name, and loading, empty and error state views. Subclasses call initStubViews with their
 * root view to find the loading view and the empty and error ViewStubs. Each stub is inflated the
 * first time its view is shown. The hide methods skip views that were never created. Tapping the
 * error view hides it, shows the loading view and calls onRefresh so the subclass can reload.
 */
package tv.panda.uikit.activity;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import tv.panda.uikit.R;
import tv.panda.videoliveplatform.AppServices;

/**
 * 没有fragment的activity的统一管理，共享统计，加载，空，错误页面布局分离
 */
public class BaseNoFragmentActivity extends BaseActivity {

    protected int emptyIconRes = -1;
    protected ViewStub emptyStub;
    protected ViewStub errorStub;
    protected View loadingView;

    protected View emptyView;
    protected View errorView;
    protected ImageView emptyIcon;

    @Override
    protected void onStart() {
        super.onStart();
        attachStatistic(getApplicationContext(), pandaApp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The simple class name labels the page, so each subclass is tracked as its own page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        detachStatistic(getApplicationContext(), pandaApp);
        super.onStop();
    }

    /**
     * Both statistics hooks pass getApplicationContext() to the service rather than their own
     * context parameter.
     */
    protected void detachStatistic(Context applicationContext, AppServices pandaApp) {
        statisticService.onActivityStop(getApplicationContext(), pandaApp);
    }

    protected void attachStatistic(Context applicationContext, AppServices pandaApp) {
        statisticService.onActivityStart(getApplicationContext(), pandaApp);
    }

    /**
     * Must run before any show or inflate method; an id that is not found leaves its field null.
     */
    protected void initStubViews(View rootview) {
        loadingView = rootview.findViewById(R.id.layout_loading);
        emptyStub = (ViewStub) rootview.findViewById(R.id.layout_empty);
        errorStub = (ViewStub) rootview.findViewById(R.id.layout_error);
    }

    protected void inflateEmptyView() {
        // Throws if initStubViews has not found an empty stub. A ViewStub can be inflated only
        // once, so the result is cached and later calls reuse it.
        if (emptyStub == null) throw new IllegalArgumentException("initStubViews first.");
        if (emptyView == null) emptyView = emptyStub.inflate();
    }

    protected void inflateErrorView() {
        // The loading view is required as well, because the retry click shows it.
        if (errorStub == null || loadingView == null)
            throw new IllegalArgumentException("initStubViews first.");
        if (errorView == null) {
            errorView = errorStub.inflate();
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry swaps the error view for the loading view before onRefresh starts the
                    // reload.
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

    protected void showErrorMessage(@StringRes int msgRes) {
        inflateErrorView();
        errorView.setVisibility(View.VISIBLE);
        // If the error layout has no tv_load_error view, the message is skipped but the error view
        // is still shown.
        TextView tvInfo = (TextView) errorView.findViewById(R.id.tv_load_error);
        if (tvInfo != null) {
            tvInfo.setText(msgRes);
        }

    }

    protected void showEmptyView() {
        inflateEmptyView();
        updateEmptyIcon();
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * The icon view is looked up once, and only after the empty view exists and a resource has
     * been set; -1 means no custom icon, so the layout's own icon is left as it is.
     */
    protected void updateEmptyIcon() {
        if (emptyIcon == null && emptyIconRes != -1 && emptyView != null) {
            emptyIcon = (ImageView) emptyView.findViewById(R.id.iv_empty);
        }
        if (emptyIcon != null && emptyIconRes != -1) {
            // The resource is applied as the view's background, not as its image source.
            emptyIcon.setBackgroundResource(emptyIconRes);
        }
    }

    /**
     * Each hide does nothing for a view that is null or already hidden, so this can run before any
     * state view exists.
     */
    protected void hideAllStateViews() {
        hideErrorView();
        hideEmptyView();
        hideLoadingView();
    }

    protected void hideErrorView() {
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
    }

    protected void hideEmptyView() {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void hideLoadingView() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty by default; subclasses override it to reload after the error view is tapped.
     */
    protected void onRefresh() {}

    /**
     * Takes effect on the next showEmptyView, which calls updateEmptyIcon.
     */
    protected void setEmptyIconRes(int iconRes){
        emptyIconRes = iconRes;
    }
}
