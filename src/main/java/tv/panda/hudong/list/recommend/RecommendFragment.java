/*
 * Hosts the recommend list in a two-column staggered grid with pull-to-refresh, and implements
 * RecommendView so the presenter can push items, errors and refresh state back to it. The
 * presenter is created in onCreate, and initViews then registers it as the grid's scroll listener
 * and starts the first load. Visibility changes from both the lifecycle and setUserVisibleHint are
 * routed to the presenter so it can decide whether to reload after a pause.
 */
package tv.panda.hudong.list.recommend;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.list.decoration.GridSpacingDecoration;
import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.xingxiu.R;

public class RecommendFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, RecommendView{

    /**
     * Kept across onCreateView calls so the inflated tree, adapter and loaded data survive when
     * the fragment's view is requested again.
     */
    private View rootView;
    private RecommendPresenter presenter;
    private RecommendAdapter adapter;
    private RecyclerView recyclerView;
    private LoadStatusView loadStatusView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because initViews passes this presenter to
        // addOnScrollListener and loadInitialData calls into it.
        presenter = new RecommendPresenter(this);
    }

    @Nullable
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Android refuses to add a view that still has a parent, so a reused rootView is detached
        // before it is returned again.
        if (rootView != null) {
            //rootView已经存在，表明View已创建过
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            //如果View还没有创建过，走初始化流程
            rootView = inflater.inflate(R.layout.hd_list_fragment_recommend, container, false);
            // Runs only on the first inflation, so a reused view does not trigger a second initial
            // load.
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Wires the views and then calls loadInitialData; the presenter must already exist at this
     * point.
     */
    public void initViews(@NonNull View view){
        loadStatusView = (LoadStatusView) view.findViewById(R.id.lsv_load);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_recommend);

        StaggeredGridLayoutManager staggeredGridManager =
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridManager);
        adapter = new RecommendAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        // The presenter itself is the scroll listener, which drives next-page loading and the
        // idle-scroll statistic.
        recyclerView.addOnScrollListener(presenter);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sfl_list);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.parseColor("#481DAE"));
        // Starts the spinner and requests page one right after the views are wired.
        loadInitialData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and setUserVisibleHint both report visibility, covering a lifecycle resume and
        // a page switch while already resumed; either path needs the hint to be true and the
        // fragment resumed.
        if(getUserVisibleHint()) {
            onVisibleToUser();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getUserVisibleHint()) {
            onHiddenFromUser();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregisterBus();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check keeps a hint change before onResume from reaching the presenter;
        // onResume handles that case instead.
        if(isVisibleToUser && isResumed()) {
            onVisibleToUser();
        }
        if(!isVisibleToUser && isResumed()) {
            onHiddenFromUser();
        }
    }

    @Override
    public void showItems(List<ListItem> items) {
        // The adapter keeps this list reference, which is the builder's reused list, so a full
        // notify follows every update.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        // Passes this fragment as the RefreshData for the status view.
        loadStatusView.showError(this);
    }

    @Override
    public void showEmpty() {
        loadStatusView.showEmpty(this);
    }

    @Override
    public void hideLoading() {
        loadStatusView.setVisibility(View.GONE);
    }

    /**
     * Called from the first-page observer's onComplete, so a fresh load ends with the list
     * scrolled back to the top.
     */
    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
        if (recyclerView != null) {
            // Null-checked because stopRefresh may be called before initViews has assigned the
            // list.
            recyclerView.scrollToPosition(0);
        }
    }

    private void loadInitialData(){
        refreshData();
    }

    @Override
    public void refreshData() {
        // Both checks let refreshData run even if views or the presenter are not yet set; the
        // request still goes out when only the presenter exists.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        if (presenter != null) {
            presenter.loadFirstPage();
        }
    }

    @Override
    public void onRefresh(){
        // Logs a statistic only for the user's pull gesture, not for programmatic refreshes that
        // call refreshData directly.
        DotUtil.dot(getContext(), "jhtj0004");
        refreshData();
    }

    /**
     * Lets the presenter compare the current time with the last recorded hide time and reload if
     * needed.
     */
    private void onVisibleToUser() {
        if(presenter != null) {
            presenter.refreshIfStale();
        }
    }

    /**
     * Records the hide time that refreshIfStale later compares against.
     */
    private void onHiddenFromUser() {
        if(presenter != null) {
            presenter.recordPauseTime();
        }
    }

}
