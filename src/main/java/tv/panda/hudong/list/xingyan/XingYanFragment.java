/*
 * Hosts a two-column staggered list with pull-to-refresh, a load-status overlay and a tappable
 * refresh prompt, and serves as the view the presenter drives. The presenter is created in
 * onCreate, attached as the scroll listener and called back through XingYanView for items, status
 * and the prompt. Resume, pause and user-visible-hint changes reach the presenter, which times
 * pauses, decides on refreshes and runs the prompt timers.
 */
package tv.panda.hudong.list.xingyan;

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
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.list.decoration.GridSpacingDecoration;
import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.xingxiu.R;

public class XingYanFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        XingYanView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LoadStatusView loadStatusView;
    private XingYanAdapter adapter;
    private TextView promptView;

    private View rootView;
    private XingYanPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView, because initViews attaches it as a scroll listener,
        // starts the first load and is called back by the prompt.
        presenter = new XingYanPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // A cached root is detached from its old parent so it can be returned again, since adding
        // a view that still has a parent throws; initViews and the first load therefore run once
        // per instance.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.hd_list_fragment_xingyan, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    public void initViews(@NonNull View view) {
        loadStatusView = (LoadStatusView) view.findViewById(R.id.lsv_load);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_xingyan);

        // Two spans, matching the presenter's scroll code, which reads two entries from each span
        // position array.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new XingYanAdapter();
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new GridSpacingDecoration());
        recyclerView.addOnScrollListener(presenter);

        refreshLayout = (SwipeRefreshLayout
                ) view.findViewById(R.id.sfl_list);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.parseColor("#481DAE"));

        promptView = (TextView) view.findViewById(R.id.tv_refresh_prompt);
        // Clicks go through XingYanPromptListener to onPromptClicked.
        promptView.setOnClickListener(XingYanPromptListener.create(this));

        loadInitial();
    }

    /**
     * Hides the prompt, which also restarts the presenter's three-minute prompt timer, then
     * reloads the first page.
     */
    final void onPromptClicked(View view) {
        DotUtil.dot(getContext(), "lb0007", 1);
        hidePrompt();
        refreshData();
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

    @Override
    public void showPrompt() {
        // Does nothing before initViews has found the prompt view; the presenter's show timer
        // calls this.
        if (promptView != null) {
            promptView.setVisibility(View.VISIBLE);
            DotUtil.dot(getContext(), "lb0007", 0);
        }
    }

    @Override
    public void hidePrompt() {
        // Hiding also reschedules the next prompt; this is called by the click handler and by the
        // presenter's hide timer.
        if (promptView != null) {
            promptView.setVisibility(View.GONE);
            presenter.schedulePrompt();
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
        refreshData();
    }

    private void onFragmentShown() {
        DotUtil.dot(getContext(),"lb0008");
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
