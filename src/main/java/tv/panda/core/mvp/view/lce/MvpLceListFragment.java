/*
 * Fragment base class for list screens that drives a shared status view from LceView callbacks and
 * records, in loadingMore, whether the latest error came from a later page. The view is inflated
 * once; setupList builds the adapter and status view before initViews runs, so subclasses can
 * attach the adapter there. Later onCreateView calls detach and return the same view. Errors are
 * routed by load event: 0 shows the error page, 1 shows it only when the list has no data and no
 * header, and 2 marks the adapter's load-more as failed.
 */
package tv.panda.core.mvp.view.lce;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpFragment;
import tv.panda.uikit.views.CommonStatusView;
import tv.panda.uikit.views.PageStateListener;

public abstract class MvpLceListFragment<V extends LceView, P extends MvpPresenter<V>> extends MvpFragment<V, P> implements LceView {

    protected View fragmentView;
    protected PageStateListener statusView;
    protected BaseQuickAdapter adapter;
    /**
     * Set by showError: true when the error came from a load more, or from a refresh while data or
     * headers were already shown; false when the full error page was displayed.
     */
    protected boolean loadingMore = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (fragmentView != null) {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            // The retained view must be removed from its old parent before it can be returned to a
            // new container.
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        } else {
            fragmentView = inflater.inflate(getLayoutId(), null);
            // Runs before initViews so the adapter and status view already exist when the subclass
            // wires up its list.
            setupList();
            initViews(fragmentView);
        }
        return fragmentView;
    }

    protected void setupList() {
        adapter = createAdapter();
        statusView = createStatusView();
        // The status view becomes the adapter's empty view, so its loading, error and empty states
        // appear in place of the list rows.
        adapter.setEmptyView((View) statusView);
        // Only the status view's error click triggers a retry, unlike the activity version, which
        // listens for clicks on the whole view.
        statusView.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
    }

    protected abstract BaseQuickAdapter createAdapter();

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initViews(View fragmentView);

    @Override
    public void showLoading(int loadEvent) {
        if (loadEvent == 0) {
            statusView.showLoading();
        }
    }

    @Override
    public void showContent() {
        statusView.showContent();
    }


    /**
     * Tells the adapter that loading the next page failed; subclasses that override this should
     * keep that call.
     */
    protected void onError(Throwable throwable) {

        adapter.loadMoreFail();
    }

    protected void onRetry() {
        loadData(0);
    }

    @Override
    public void showError(Throwable throwable, int loadEvent) {
        // Example: event 1 with two rows already loaded leaves the rows visible and sets
        // loadingMore to true; with zero rows and no header it shows the error page and sets
        // loadingMore to false. Any event other than 0, 1 or 2 changes nothing.
        if (loadEvent == 2) {
            onError(throwable);
            loadingMore = true;
        } else if (loadEvent == 1) {
            //列表无数据且无头部时才显示错误页
            if (adapter.getData().isEmpty() && adapter.getHeaderLayoutCount() == 0) {
                statusView.showError();
                loadingMore = false;
            } else {
                loadingMore = true;
            }
        } else if (loadEvent == 0) {
            statusView.showError();
            loadingMore = false;
        }
    }

    /**
     * Clears the adapter's data and shows the empty state on the status view.
     */
    public void resetList() {
        adapter.setNewData(null);
        statusView.showEmpty();
    }

    protected PageStateListener createStatusView() {
        return new CommonStatusView(getContext());
    }
}
