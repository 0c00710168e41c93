/*
 * Hosts a two-column staggered list with pull-to-refresh and a load-status overlay, and serves as
 * the view the presenter drives. The presenter is created in onCreate and attached as the list's
 * scroll listener. It calls back through XingXiuView to show items, errors or an empty state and
 * to stop the spinner. Visibility changes from resume, pause or the pager's user-visible hint go
 * to the presenter, which times pauses and decides on a refresh when the page returns.
 */
package tv.panda.hudong.list.xingxiu;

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

public class XingXiuFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, XingXiuView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private XingXiuAdapter adapter;
    private LoadStatusView loadStatusView;

    private XingXiuPresenter presenter;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView, because initViews registers it as a scroll listener and
        // starts the first load at once.
        presenter = new XingXiuPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A cached root is detached from its old parent so it can be returned again, since adding
        // a view that still has a parent throws; initViews and the first load therefore run once
        // per fragment instance.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.hd_list_fragment_xingxiu, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    public void initViews(@NonNull View view) {
        loadStatusView = (LoadStatusView) view.findViewById(R.id.lsv_load);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_xingxiu);

        // Two spans, matching the presenter's scroll code, which reads exactly two entries from
        // each span position array.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new XingXiuAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new GridSpacingDecoration());
        recyclerView.addOnScrollListener(presenter);

        refreshLayout = (SwipeRefreshLayout
                ) view.findViewById(R.id.sfl_list);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.parseColor("#481DAE"));

        loadInitial();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts as shown only when the pager marks this page visible; otherwise
        // setUserVisibleHint reports it later.
        if (getUserVisibleHint()) {
            onFragmentShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onFragmentHidden();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed checks stop hint changes made before resume or after pause from reporting,
        // because onResume and onPause cover those moments.
        if (isVisibleToUser && isResumed()) {
            onFragmentShown();
        }
        if (!isVisibleToUser && isResumed()) {
            onFragmentHidden();
        }
    }

    @Override
    public void showItems(List<ListItem> items) {
        // The list is the builder's own, refilled in place on every getItems call, so a full
        // dataset-change notification must follow each update.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        loadStatusView.showError(this);
    }

    @Override
    public void showEmpty() {
        loadStatusView.showEmpty(this);
    }

    @Override
    public void hideStatus() {
        loadStatusView.setVisibility(View.GONE);
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        // Called when a first-page load completes, so the list returns to the top after its
        // contents are replaced.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void loadInitial() {
        refreshData();
    }

    @Override
    public void refreshData() {
        // Shows the spinner before the request starts; the presenter's onFragmentShown also
        // reaches this through the view interface.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        if (presenter != null) {
            presenter.loadFirstPage();
        }
    }

    @Override
    public void onRefresh() {
        DotUtil.dot(getContext(), "xxlb0001", 2);
        refreshData();
    }

    private void onFragmentShown() {
        DotUtil.dot(getContext(), "xxlb0001", 0);
        if (presenter != null) {
            presenter.onFragmentShown();
        }
    }

    private void onFragmentHidden() {
        if (presenter != null) {
            presenter.recordPause();
        }
    }
}
