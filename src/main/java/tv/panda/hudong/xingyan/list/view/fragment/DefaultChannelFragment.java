/*
 * A channel list fragment that gets its api and type from its arguments and its three presenters
 * by injection. It then acts as the view that ListPresenter calls back. A refresh goes from
 * refreshData to ListPresenter, which answers through showList, showMoreList, showNear,
 * showActivity, noMoreData or loadError. Each of these stores data in ListItemManager, copies the
 * load state from DefaultChannelListenerPresenter into it, and hands the rebuilt display list to
 * MainListAdapter. setXYListView must be called before onCreate, because the menu view is passed
 * to the listener presenter only there.
 */
package tv.panda.hudong.xingyan.list.view.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.ui.LoadStatusView;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.list.injection.DaggerDefaultChannelComponent;
import tv.panda.hudong.xingyan.list.model.ListItemModel;
import tv.panda.hudong.xingyan.list.presenter.DefaultChannelListenerPresenter;
import tv.panda.hudong.xingyan.list.presenter.ListItemManager;
import tv.panda.hudong.xingyan.list.presenter.ListPresenter;
import tv.panda.hudong.xingyan.list.view.ListBaseView;
import tv.panda.hudong.xingyan.list.view.adapter.MainListAdapter;
import tv.panda.hudong.xingyan.list.view.component.recycler.decoration.MixedTypeItemDecoration;

/**
 * 列表实现
 *
 */

public class DefaultChannelFragment extends BaseChannelFragment implements ListBaseView {
    private static final String TAG = "HudongFragment";
    /**
     * Kept from onAttach and passed to the presenter's list requests and to the adapter's layout
     * manager.
     */
    private Context context;

    @Inject
    ListPresenter defaultChannelPresenter;
    @Inject
    ListItemManager defaultChannelDataPresenter;
    @Inject
    DefaultChannelListenerPresenter defaultChannelListenerPresenter;

    /**
     * Passed unchanged to refreshList and loadMoreList through getSelectApi.
     */
    private String api; //接口
    /**
     * refreshData calls equals on this value, so the fragment needs a type argument; "recommend"
     * also loads the near list.
     */
    private String type; //类型

    private RecyclerView recyclerView;
    private SwipeRefreshLayout srlList;
    private MainListAdapter listAdapter;

    private LoadStatusView loadStatusView;
    /**
     * Stays false until goneLoadStatus first runs, and this class never sets it back to false.
     */
    private boolean isCanRefresh = false;

    private Handler handler = new Handler();

    /**
     * The values go into the arguments bundle instead of fields, so the framework can restore them
     * when it recreates the fragment.
     */
    public static DefaultChannelFragment getInstance(String api,String type){
        DefaultChannelFragment defaultChannelFragment = new DefaultChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("api", api);
        bundle.putString("type", type);
        defaultChannelFragment.setArguments(bundle);
        return defaultChannelFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // Arguments are read in onAttach, so api and type are set before onCreate and the first
        // refresh; without arguments both stay null.
        if (getArguments() != null) {
            api = getArguments().getString("api");
            type = getArguments().getString("type");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection has to come before the setView calls below, because the three presenter fields
        // are null until inject fills them.
        super.onCreate(savedInstanceState);
        //依赖注入
        DaggerDefaultChannelComponent.builder().build().inject(this);

        //在下面方法中将View绑定到presenter中
        defaultChannelPresenter.setView(this);
        //监听相关操作方法，通过持有的view来刷新列表
        defaultChannelListenerPresenter.setListView(this);
        //让监听类能够操作 XYListView
        defaultChannelListenerPresenter.setMenuView(xyListView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.xylist_fragment_default_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView must run before refreshData, because the refresh uses listAdapter and may show
        // loadStatusView, and both are created there.
        super.onViewCreated(view, savedInstanceState);
        //初始化控件
        initView(view);
        //初次列表数据加载
        refreshData();
    }



    //展示列表数据
    @Override
    public void showList(List<ListItemModel> listItemModels) {

        //adapter是否初始化
        if (listAdapter != null) {
            //是否需要移动到列表第一条
            if (recyclerView != null && listAdapter.getItemCount() > 0) {
                // The list only scrolls back to the top when it already shows items, so new data
                // appears from its first row.
                recyclerView.scrollToPosition(0);
            }

            // setItems replaces the stored items, unlike appendItems in showMoreList.
            defaultChannelDataPresenter.setItems(listItemModels);
            //如果数据大小不足200展示没有更多数据、否则重置加载数据大小
            if (listItemModels.size() < 200) {
                // A page smaller than 200 is taken as the last one. For example, 150 items calls
                // markNoMoreData, while exactly 200 calls resetLoadState so that more can load.
                defaultChannelListenerPresenter.markNoMoreData();
            } else {
                defaultChannelListenerPresenter.resetLoadState();
            }
            //设置加载状态
            defaultChannelDataPresenter.setLoadType(defaultChannelListenerPresenter.getLoadState());
            // Rebuilt only after the load state has been copied, so the display list reflects the
            // state just set.
            listAdapter.setItems(defaultChannelDataPresenter.buildDisplayList());
            listAdapter.notifyDataSetChanged();

            //如果 xyListView 不为 null，则展示提示菜单操作
            if (xyListView != null) {
                xyListView.showMenuTips();
            }
        }
    }


    //展示更多列表数据
    @Override
    public void showMoreList(List<ListItemModel> listItemModels) {
        if (listAdapter != null) {
            // Appends the page without scrolling; the same 200-item rule decides whether paging
            // continues.
            defaultChannelDataPresenter.appendItems(listItemModels);
            if (listItemModels.size() < 200) {
                defaultChannelListenerPresenter.markNoMoreData();
            } else {
                defaultChannelListenerPresenter.resetLoadState();
            }
            defaultChannelDataPresenter.setLoadType(defaultChannelListenerPresenter.getLoadState());
            listAdapter.setItems(defaultChannelDataPresenter.buildDisplayList());
            listAdapter.notifyDataSetChanged();
        }
    }

    //展示附近列表数据
    @Override
    public void showNear(List<ListItemModel> listItemModels) {
        if (listAdapter != null) {
            // Only the near list changes and the load state is left as it is, but the whole
            // display list is still rebuilt and redrawn.
            defaultChannelDataPresenter.setNearList(listItemModels);
            listAdapter.setItems(defaultChannelDataPresenter.buildDisplayList());
            listAdapter.notifyDataSetChanged();
        }
    }

    //展示活动
    @Override
    public void showActivity(ListItemModel listItemModel) {
        if (listAdapter != null) {
            // Replaces the single promo item and rebuilds the full display list around it.
            defaultChannelDataPresenter.setPromoItem(listItemModel);
            listAdapter.setItems(defaultChannelDataPresenter.buildDisplayList());
            listAdapter.notifyDataSetChanged();
        }
    }

    //加载更多数据
    @Override
    public void loadMore() {
        // The next page arrives later through showMoreList, noMoreData or loadError. The state
        // copied right after is whatever the listener presenter holds when the request starts.
        defaultChannelPresenter.loadMoreList(context, getSelectApi());
        defaultChannelDataPresenter.setLoadType(defaultChannelListenerPresenter.getLoadState());
    }

    @Override
    public void noMoreData() {
        // listAdapter is used without a null check here, so this method may only be called after
        // initView.
        defaultChannelListenerPresenter.markNoMoreData();
        defaultChannelDataPresenter.setLoadType(defaultChannelListenerPresenter.getLoadState());
        listAdapter.setItems(defaultChannelDataPresenter.buildDisplayList());
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadError() {
        // After calling markLoading on the listener presenter, the same copy-and-rebuild runs as
        // in noMoreData; this also needs initView to have run.
        defaultChannelListenerPresenter.markLoading();
        defaultChannelDataPresenter.setLoadType(defaultChannelListenerPresenter.getLoadState());
        listAdapter.setItems(defaultChannelDataPresenter.buildDisplayList());
        listAdapter.notifyDataSetChanged();
    }

    //刷新触发事件
    @Override
    public void onRefresh() {
        refreshData();
    }

    //获取当前 api
    @Override
    public String getSelectApi() {
        return api;
    }

    //获取当前 type
    @Override
    public String getSelectType() {
        return type;
    }

    //显示空布局
    @Override
    public void showEmpty() {
        fillLoadParams();
        loadStatusView.showEmpty(this);
    }

    //显示错误布局
    @Override
    public void showError() {
        fillLoadParams();
        loadStatusView.showError(this);
    }

    //刷新数据
    @Override
    public void refreshData(boolean isShowRefresh) {
        // The spinner is turned on only when asked, before the same refresh that a swipe triggers.
        if (isShowRefresh) {
            showRefresh();
        }
        refreshData();
    }

    //回到top
    @Override
    public void goBackTop() {
        if (recyclerView != null && listAdapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    //隐藏加载状态布局
    @Override
    public void goneLoadStatus() {
        // Shows the list, hides the status overlay, and from then on lets isCanRefresh report
        // true.
        recyclerView.setVisibility(View.VISIBLE);
        loadStatusView.setVisibility(View.GONE);

        isCanRefresh = true;
    }

    public void showRefresh() {
        if (srlList != null) {
            srlList.setRefreshing(true);
        }
    }

    @Override
    public void goneRefresh() {
        if (srlList != null) {
            srlList.setRefreshing(false);
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshData() {
        //显示加载动画
        if (listAdapter != null && listAdapter.getItemCount() == 0) {
            showLoad();
        }

        // The load state is reset before the new request, so that an earlier no-more-data state
        // does not carry over into the new first page.
        defaultChannelListenerPresenter.markLoadFinished();
        //刷新列表
        defaultChannelPresenter.refreshList(context, getSelectApi());
        //获取附近
        if (type.equals("recommend")) {
            // The near list is requested alongside the main list and arrives separately through
            // showNear.
            defaultChannelPresenter.loadNearList();
        }
    }



    //展示加载动画
    private void showLoad() {
        fillLoadParams();
        loadStatusView.showLoad();
    }

    private void fillLoadParams() {
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        // The root view of the inflated layout must be a ViewGroup, since the status view is added
        // to it below.
        ViewGroup vgContainer = (ViewGroup) view;
        srlList = (SwipeRefreshLayout) view.findViewById(R.id.srl_list);
        srlList.setColorSchemeColors(Color.parseColor("#1CD39B"));
        // The listener presenter serves both as the swipe-refresh listener and, below, as the
        // scroll listener, so it sees both kinds of gesture.
        srlList.setOnRefreshListener(defaultChannelListenerPresenter);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_xy_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new MixedTypeItemDecoration(8.0F)); // 分隔线
        //创建适配器
        listAdapter = new MainListAdapter();
        // The adapter gets the item manager and supplies its own layout manager, so the way rows
        // are laid out comes from MainListAdapter.
        listAdapter.setPresenter(defaultChannelDataPresenter);
        recyclerView.setLayoutManager(listAdapter.createLayoutManager(context)); // 列表布局
        listAdapter.setView(this);
        recyclerView.setAdapter(listAdapter);
        recyclerView.addOnScrollListener(defaultChannelListenerPresenter);
        //加载动画
        loadStatusView = new LoadStatusView(context);
        // Added as the last child of the root, so it comes after the list in drawing order and can
        // cover it.
        vgContainer.addView(loadStatusView);
    }

    @Override
    public boolean isCanRefresh() {
        return isCanRefresh;
    }
}
