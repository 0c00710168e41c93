/*
 * Shows radio items in a two-column staggered grid with pull-to-refresh, a load status view and a
 * tap-to-refresh prompt, and leaves loading to a RadioPresenter that answers through the RadioView
 * methods and pages on scroll. Resuming while visible, or becoming visible while resumed, calls
 * presenter.showError; pausing or hiding calls presenter.showEmpty, and under those names the
 * presenter starts or stops its prompt timers and the stale-data reload.
 */
package tv.panda.hudong.list.radio;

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

import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.list.decoration.GridSpacingDecoration;
import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.xingxiu.R;

// 电台界面
public class RadioFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, RadioView {

    private View rootView;  // root view
    private SwipeRefreshLayout refreshLayout;   // 下拉刷新控件
    private TextView promptView;  // 没有最新的提示
    private RecyclerView recyclerView;  // 列表
    private RadioAdapter adapter;   // 列表对应的适配器
    private RadioPresenter presenter;   // 呈现层
    private LoadStatusView statusView;  // 加载状态控件
    private String bannerType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RadioPresenter(this);

        // 取出参数值
        Bundle intent = getArguments();
        if (intent!=null) {
            bannerType = intent.getString("bannertype");
        }
        // A missing argument or key falls back to banner type "1".
        if (bannerType==null) {
            bannerType = "1";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept for the fragment's life, so on reuse it leaves its old parent first, as
        // a view takes only one parent, and initViews with its first load runs once.
        if (rootView!=null) {
            ViewGroup parent = (ViewGroup)rootView.getParent();
            if (parent!=null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.hd_list_fragment_radio, container, false);
            initViews(rootView);
        }

        return rootView;
    }

    public void initViews(@NonNull View root) {
        statusView = (LoadStatusView) root.findViewById(R.id.lsv_load);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_radio);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RadioAdapter();
        recyclerView.setAdapter(adapter);
        // Only exactly "-1" reaches the adapter as "-1"; any other value, such as "3", becomes
        // "1", while requests still send the raw value.
        if ("-1".equals(bannerType)) {
            adapter.setBannerType("-1");
        } else {
            adapter.setBannerType("1");
        }
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        recyclerView.addOnScrollListener(presenter);

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.sfl_list);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.parseColor("#481DAE"));

        promptView = (TextView) root.findViewById(R.id.tv_refresh_prompt);
        promptView.setOnClickListener(PromptClickListener.create(this));
        loadInitialData();
    }

    final void onPromptClick(View view) {
        // 隐藏提示控件
        hidePrompt();
        // hidePrompt has already restarted the three-minute prompt timer before page one reloads.
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment the user can see runs the timers, so a resumed but hidden one stays
        // idle.
        if (getUserVisibleHint()) {
            resumeLoading();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            pauseLoading();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Handles visibility changes while resumed; earlier changes are picked up by onResume,
        // which checks the hint itself.
        if (isVisibleToUser && isResumed()) {
            resumeLoading();
        }
        if (!isVisibleToUser && isResumed()) {
            pauseLoading();
        }
    }

    @Override
    public void showItems(List<ListItem> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        statusView.showError(this);
    }

    @Override
    public void showEmpty() {
        statusView.showEmpty(this);
    }

    @Override
    public void hideStatus() {
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void finishRefresh() {
        // The presenter calls this when a first-page request completes; jumping to the top shows
        // the reloaded page from its start.
        refreshLayout.setRefreshing(false);
        if (recyclerView!=null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void showPrompt() {
        if (promptView!=null) {
            promptView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePrompt() {
        if (promptView!=null) {
            promptView.setVisibility(View.GONE);
            // presenter.hideStatus schedules the prompt to reappear three minutes later.
            presenter.hideStatus();
        }
    }

    private void loadInitialData() {
        refreshData();
    }

    @Override
    public void refreshData() {
        if (refreshLayout!=null) {
            refreshLayout.setRefreshing(true);
        }
        if (presenter!=null) {
            presenter.loadFirstPage(bannerType);
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void resumeLoading() {
        // presenter.showError drops pending tasks, queues the prompt hide in five seconds and the
        // show in three minutes, and after an earlier pause reloads page one if that pause
        // exceeded two minutes or the last first-page load failed or was empty.
        if (presenter!=null) {
            presenter.showError();
        }
    }

    private void pauseLoading() {
        // presenter.showEmpty records the pause time for the next resume and cancels every pending
        // prompt task.
        if (presenter!=null) {
            presenter.showEmpty();
        }
    }
}
