/*
 * Activity base class for list screens that pairs a subclass-supplied BaseQuickAdapter with a
 * status view. setupList runs right after super.onCreate: it creates the adapter and the status
 * view, then installs the status view as the adapter's empty view. A click anywhere on the status
 * view calls onRetry, which reloads with event 0.
 */
package tv.panda.core.mvp.view.lce;

import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.uikit.views.CommonStatusView;
import tv.panda.uikit.views.PageStateListener;

public abstract class MvpLceListActivity<V extends LceView, P extends MvpPresenter<V>> extends MvpActivity<V, P> implements LceView {

    protected BaseQuickAdapter adapter;
    protected PageStateListener statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupList();
    }

    //初始化一般列表
    protected void setupList() {
        // The adapter must exist before the status view is attached to it, so createAdapter runs
        // first.
        adapter = createAdapter();
        statusView = createStatusView();
        // createStatusView's result is cast to View here and below, so any override must return a
        // View that also implements PageStateListener.
        adapter.setEmptyView((View) statusView);
        ((View) statusView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
    }

    /**
     * Passes load event 0, the same event used for a first load.
     */
    protected void onRetry() {
        loadData(0);
    }

    protected abstract BaseQuickAdapter createAdapter();

    protected PageStateListener createStatusView() {
        return new CommonStatusView(this);
    }


}
