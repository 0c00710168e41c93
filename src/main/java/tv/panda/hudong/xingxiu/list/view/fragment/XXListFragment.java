/*
 * Shows the room list: a swipe-to-refresh RecyclerView, a load-status overlay and a floating
 * entrance button. Dagger fills the three presenters in onCreate; two of them get this fragment as
 * their view, and the listener presenter is also attached as refresh, scroll and click listener.
 * Pages loaded by ListPresenter come back through the callbacks here, which push items into the
 * item holder, set the footer from the listener presenter's load state and hand the holder's
 * display list to the adapter. Resume, pause and visible-hint changes drive statistics and the
 * stale-data reload.
 */
package tv.panda.hudong.xingxiu.list.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bootstrap.HDLibrary;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.library.ui.refresh.ListSwipeRefreshLayout;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.view.activity.StartSettingActivity;
import tv.panda.hudong.xingxiu.list.component.DaggerListComponent;
import tv.panda.hudong.xingxiu.list.model.BannerModel;
import tv.panda.hudong.xingxiu.list.model.ListItemModel;
import tv.panda.hudong.xingxiu.list.presenter.ListItemHolder;
import tv.panda.hudong.xingxiu.list.presenter.ListListenerPresenter;
import tv.panda.hudong.xingxiu.list.presenter.ListPresenter;
import tv.panda.hudong.xingxiu.list.view.RoomListView;
import tv.panda.hudong.xingxiu.list.view.adapter.RoomListAdapter;
import tv.panda.hudong.xingxiu.list.view.component.decoration.GridSpacingDecoration;

/**
 * 列表页
 */

public class XXListFragment extends BaseFragment implements RoomListView {
    private static final String TAG = "XXListFragment";

    @Inject ListPresenter         listPresenter;
    @Inject ListListenerPresenter listListenerPresenter;
    @Inject ListItemHolder        listDataPresenter;

    private Context                  context;
    private ListSwipeRefreshLayout   swipeRefreshLayout;
    private RoomListAdapter          listAdapter;
    private RecyclerView             recyclerView;
    private RelativeLayout           rltLoadStatus;
    private LoadStatusView           loadStatusView;
    private ImageView                ivEntrance;
    private int                      status;

    public static XXListFragment newInstance() {
        return new XXListFragment();
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (getActivity() != null) {
            // HDLibrary is initialised with the host's application before onCreate and the view
            // callbacks run.
            HDLibrary.init(getActivity().getApplication());
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before the setView calls and before onViewCreated, because initView
        // hands these presenters to the views.
        DaggerListComponent.builder().build().inject(this);

        listPresenter.setView(this);
        listListenerPresenter.setView(this);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.xx_list_fragment_list, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first because showLoad and the callbacks use the views and adapter it
        // creates; initData then starts the first load.
        initView(view);
        showLoad();
        initData();
    }

    @Override public void onResume() {
        super.onResume();
        // Only counts as shown or hidden while this is the visible page; a visibility change while
        // already resumed is handled in setUserVisibleHint instead.
        if (getUserVisibleHint()) {
            onShow();
        }
    }

    @Override public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onDismiss();
        }
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onShow();
        }
        if (!isVisibleToUser && isResumed()) {
            onDismiss();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    // ----------- callback -----------
    @Override public void refreshData() {
        // The listener presenter's load mark is updated before the first page is requested again.
        listListenerPresenter.markLoadDone();
        listPresenter.loadList(context);
    }

    @Override public void showBanner(List<BannerModel> models) {
        listDataPresenter.setBanners(models);
    }

    @Override public void showList(List<ListItemModel> models) {
        if (listAdapter != null) {
            listDataPresenter.setItems(models);    // use holder
            // A page with fewer than 200 items means the end was reached. For example, 150 items
            // marks no more data, while exactly 200 resets the state so another page may be
            // loaded. A null list also marks no more data.
            if (models == null || models.size() < 200) {
                listListenerPresenter.markNoMoreData();
            } else {
                listListenerPresenter.resetLoadState();
            }
            // The footer type is read after the state change so the footer row matches it; the
            // adapter then gets the holder's full display list and is redrawn.
            listDataPresenter.setFooterLoadType(listListenerPresenter.getLoadState());
            listAdapter.setItems(listDataPresenter.getDisplayItems());
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override public void showEmpty() {
        if (loadStatusView != null) {
            loadStatusView.showEmpty(this);
        }
    }

    @Override public void showError() {
        if (loadStatusView != null) {
            loadStatusView.showError(this);
        }
    }

    @Override public void goneLoadStatus() {
        if (loadStatusView != null) {
            loadStatusView.setVisibility(View.GONE);
        }
    }

    @Override public void showMoreList(List<ListItemModel> models) {
        // A null page is ignored entirely, so the items, state and footer stay as they were.
        if (listAdapter != null && models != null) {
            listDataPresenter.appendItems(models);    // use holder
            if (models.size() < 200) {
                listListenerPresenter.markNoMoreData();
            } else {
                listListenerPresenter.resetLoadState();
            }
            listDataPresenter.setFooterLoadType(listListenerPresenter.getLoadState());
            listAdapter.setItems(listDataPresenter.getDisplayItems());
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override public void noMoreData() {
        // Only the footer changes here: the state is marked finished and the same display list is
        // rendered again.
        listListenerPresenter.markNoMoreData();
        listDataPresenter.setFooterLoadType(listListenerPresenter.getLoadState());
        listAdapter.setItems(listDataPresenter.getDisplayItems());
        listAdapter.notifyDataSetChanged();
    }

    @Override public void loadError() {
        // Marks the paging state as failed so the footer row shows the error type after the
        // redraw.
        listListenerPresenter.markError();
        listDataPresenter.setFooterLoadType(listListenerPresenter.getLoadState());
        listAdapter.setItems(listDataPresenter.getDisplayItems());
        listAdapter.notifyDataSetChanged();
    }

    @Override public void loadMore() {
        listPresenter.loadMore(context);
        // The footer is set right after the request, from whatever state the listener presenter
        // holds at that moment.
        listDataPresenter.setFooterLoadType(listListenerPresenter.getLoadState());
    }

    @Override public void goneRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override public void goAnchor() {
        // status comes from showAnchor: 0 opens the sign-up web page, 1 opens
        // StartSettingActivity, and any other value does nothing.
        if (status == 0) {
            WebViewUtil.openPandaWebViewActivity(context, "http://m.livestream.example/signUp.html", "申请主播");
        } else if (status == 1) {
            startActivity(new Intent(getContext(), StartSettingActivity.class));
        }
    }

    @Override public void showMenuEntranceNormal() {
        if (ivEntrance != null) {
            ivEntrance.setImageResource(R.drawable.xx_list_live_enter);
        }
    }

    @Override public void showMenuEntranceMove() {
        if (ivEntrance != null) {
            ivEntrance.setImageResource(R.drawable.xx_list_live_enter_move);
        }
    }

    @Override public void showAnchor(int status) {
        ivEntrance.setVisibility(View.VISIBLE);
        // The stored status is what the next entrance tap in goAnchor branches on.
        this.status = status;
    }

    @Override public void goneAnchor() {
        ivEntrance.setVisibility(View.GONE);
    }

    @Override public void showRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override public void refreshData(boolean showRefreshIndicator) {
        // The spinner is shown only on request; the reload itself always runs.
        if (showRefreshIndicator) {
            showRefresh();
        }
        refreshData();
    }

    @Override public void goBackTop() {
        // Scrolls only when the adapter has rows, so an empty list is left alone.
        if (recyclerView != null && listAdapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    // ----------- init -----------

    private void initView(View view) {
        swipeRefreshLayout = (ListSwipeRefreshLayout) view.findViewById(R.id.sfl_list);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#1CD39B"));
        // The same listener presenter also serves as the scroll listener and the entrance click
        // listener below.
        swipeRefreshLayout.setOnRefreshListener(listListenerPresenter);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_xx_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The decoration shares the item holder so it can map adapter positions to data indexes.
        recyclerView.addItemDecoration(new GridSpacingDecoration(listDataPresenter));

        listAdapter = new RoomListAdapter();
        // The adapter supplies its own layout manager, so the grid shape is defined there and must
        // match the decoration's two-column spacing.
        recyclerView.setLayoutManager(listAdapter.createLayoutManager(context));
        recyclerView.addOnScrollListener(listListenerPresenter);
        recyclerView.setAdapter(listAdapter);

        rltLoadStatus = (RelativeLayout) view.findViewById(R.id.rlt_load_status);
        loadStatusView = new LoadStatusView(context);
        rltLoadStatus.addView(loadStatusView);

        ivEntrance = (ImageView) view.findViewById(R.id.iv_menu_entrance);
        ivEntrance.setOnClickListener(listListenerPresenter);
    }

    private void showLoad() {
        if (loadStatusView != null) {
            loadStatusView.showLoad();
        }
    }

    private void initData() {
        refreshData();
    }

    private void onShow() {
        // Every show reports a statistics dot with value 0, then asks the presenter to reload
        // through refreshIfStale.
        DotUtil.dot(context, "xxlb0001", 0);

        if (listPresenter != null) {
            listPresenter.refreshIfStale();
        }

        if (listAdapter != null) {
            listAdapter.setChildrenClickable(recyclerView);
        }
    }

    private void onDismiss() {
        if (listPresenter != null) {
            // On hide the presenter's refresh mark is updated, which refreshIfStale checks on the
            // next show.
            listPresenter.markRefreshed();
        }
    }
}
