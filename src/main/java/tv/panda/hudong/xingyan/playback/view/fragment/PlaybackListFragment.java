/*
 * Shows a paged grid of playback videos with pull-to-refresh, a loading/error/empty overlay and a
 * footer row that reflects the paging state. onCreateView builds the views and fills the three
 * @Inject presenters through a component. onViewCreated then shows the loading overlay and
 * requests the first page. The list presenter answers through the PlaybackListView callbacks: each
 * result goes into the PlaybackListModel, the listener presenter's load state is copied into it,
 * and the model's items-with-footer list replaces the adapter data before a full
 * notifyDataSetChanged. The listener presenter also receives swipe-refresh and scroll events.
 */
package tv.panda.hudong.xingyan.playback.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.model.PlaybackListVideoList;
import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.playback.di.component.PlaybackListFragmentComponentImpl;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackListListenerPresenter;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackListModel;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackListPresenter;
import tv.panda.hudong.xingyan.playback.view.adapter.PlaybackListAdapter;
import tv.panda.hudong.xingyan.playback.view.component.recycler.decoration.GridSpacingDecoration;
import tv.panda.hudong.xingyan.playback.view.contract.PlaybackListView;

public class PlaybackListFragment extends Fragment implements PlaybackListView {
    private static final String TAG = "PlaybackListFragment";
    /**
     * Filled in initView, so all three are null until onCreateView has run; the model holds the
     * item list and load type that the adapter data is rebuilt from.
     */
    @Inject PlaybackListModel listDataPresenter;
    @Inject PlaybackListPresenter listPresenter;
    @Inject PlaybackListListenerPresenter listListenerPresenter;

    private SwipeRefreshLayout srlList;
    private RecyclerView rcvList;
    private FrameLayout fltContent;
    private LoadStatusView loadStatusView;
    private PlaybackListAdapter listAdapter; // RecyclerView的适配器

    public static PlaybackListFragment newInstance() {
        PlaybackListFragment fragment = new PlaybackListFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.xy_fragment_playback_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoad();
        initData();
    }


    /**
     * 初始化控件
     */
    private void initView(View view) {
        // 注入依赖组件的赋值
        PlaybackListFragmentComponentImpl.builder().build()
                .inject(this);
        // Injection must come before these two calls, which hand this fragment to the presenters
        // so they can call back into the view.
        listPresenter.attachView(this);
        listListenerPresenter.setView(this);

        fltContent = (FrameLayout) view.findViewById(R.id.flt_root);
        srlList = (SwipeRefreshLayout) view.findViewById(R.id.srl_list);
        rcvList = (RecyclerView) view.findViewById(R.id.rcv_list);
        listAdapter = new PlaybackListAdapter();
        rcvList.setAdapter(listAdapter);
        loadStatusView = new LoadStatusView(getContext());
        // Added last to the root FrameLayout, so the status view draws above the list until
        // goneLoadStatus hides it.
        fltContent.addView(loadStatusView);
        srlList.setColorSchemeColors(Color.parseColor("#1CD39B"));
        // One listener presenter handles both pull-to-refresh here and scrolling below, and keeps
        // the load state that the callbacks copy into the model.
        srlList.setOnRefreshListener(listListenerPresenter);
        rcvList.setItemAnimator(new DefaultItemAnimator());
        rcvList.addItemDecoration(new GridSpacingDecoration(8.0F));//给每个Item间添加间隙
        rcvList.addOnScrollListener(listListenerPresenter);
        rcvList.setLayoutManager(listAdapter.createLayoutManager(getContext()));

    }

    /**
     * 显示加载视图
     */
    private void showLoad() {
        loadStatusView.showLoad();
    }

    /**
     * 加载数据及其他初始化
     */
    private void initData() {
        refreshData();
    }

    @Override
    public void refreshData() {
        // The full loading overlay appears only while the list is empty; with items already shown,
        // a refresh leaves the list visible.
        if (listAdapter != null && listAdapter.getItemCount() == 0) {
            showLoad();
        }
        listListenerPresenter.setRefreshingState();
        listPresenter.loadFirstPage(getContext().getApplicationContext());
    }

    @Override
    public void goneLoadStatus() {
        loadStatusView.setVisibility(View.GONE);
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
    public void noMoreData() {
        listListenerPresenter.setNoMoreState();
        // The same three steps recur in loadError, showList and showMoreList: update the listener
        // state, copy it into the model, then replace the adapter items with the model's footer
        // list and redraw everything.
        listDataPresenter.setLoadType(listListenerPresenter.getLoadState());
        listAdapter.setVideoItems(listDataPresenter.getItemsWithFooter());
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadMore() {
        // The next page is requested before the state is copied, so the model gets whatever state
        // the listener presenter holds right after the request call; the adapter is not redrawn
        // here.
        listPresenter.loadNextPage();
        listDataPresenter.setLoadType(listListenerPresenter.getLoadState());
    }

    @Override
    public void loadError() {
        listListenerPresenter.setErrorState();
        listDataPresenter.setLoadType(listListenerPresenter.getLoadState());
        listAdapter.setVideoItems(listDataPresenter.getItemsWithFooter());
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void showList(List<PlaybackListVideoList.VideoItem> list) {
        // listAdapter is null before onCreateView, so results arriving earlier are dropped.
        if (listAdapter != null) {
            // 设置列表数据
            listDataPresenter.setItems(list);
            // A first page under 100 items ends paging: 37 items sets the no-more state, while
            // exactly 100 resets the footer load state.
            if (list.size() < 100) {
                // 设置尚无更多数据刷新状态，加载结束
                listListenerPresenter.setNoMoreState();
            } else {
                // 重置为底部加载状态
                listListenerPresenter.resetLoadState();
            }
            // 更新为当前布局状态
            listDataPresenter.setLoadType(listListenerPresenter.getLoadState());
            // 刷新适配器数据
            listAdapter.setVideoItems(listDataPresenter.getItemsWithFooter());
            // 通知更新
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMoreList(List<PlaybackListVideoList.VideoItem> list) {
        if (listAdapter != null) {
            // 追加列表数据
            listDataPresenter.appendItems(list);
            // Appended pages use the same 100 limit as showList. A shorter page ends paging.
            if (list.size() < 100) {
                // 设置尚无更多数据刷新状态，加载结束
                listListenerPresenter.setNoMoreState();
            } else {
                // 重置为底部加载状态
                listListenerPresenter.resetLoadState();
            }
            // 更新为当前布局状态
            listDataPresenter.setLoadType(listListenerPresenter.getLoadState());
            // 刷新适配器数据
            listAdapter.setVideoItems(listDataPresenter.getItemsWithFooter());
            // 通知更新
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void goneRefresh() {
        // srlList is null until onCreateView.
        if (srlList != null) {
            srlList.setRefreshing(false);
        }
    }

    @Override
    public void refreshData(boolean showRefresh) {
        // With showRefresh the swipe spinner is shown at once; either way the full refresh path
        // runs.
        if (showRefresh) { // 是否显示加载进度条
            srlList.setRefreshing(true);
        }
        refreshData();
    }

    @Override
    public void goBackTop() {
        // Scrolling is skipped when the list view is not built yet or the adapter is empty.
        if (rcvList != null && listAdapter.getItemCount() > 0) {
            rcvList.scrollToPosition(0);
        }
    }

}
