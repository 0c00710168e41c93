package com.pridatra.videoliveplatform.mainpage.tabs.follow.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.contract.OnlineFollowContract;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.OnlineFollowListBean;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model.OnlineFollowListItem;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.presenter.OnlineFollowPresenterImpl;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.view.adapter.FollowLiveAdapter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.lce.MvpLceListFragment;

/**
 * The home page's "follow" category: the followed hosts that are online, a page at a time
 * (OnlineFollowPresenterImpl); a row opens the host's room.
 */
public class FollowLiveFragment extends MvpLceListFragment implements OnlineFollowContract.OnlineFollowView,
        OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    protected Category category = new Category();
    /** The page the next load-more asks for. */
    private int page = 1;

    public static FollowLiveFragment newInstance(Category category) {
        FollowLiveFragment fragment = new FollowLiveFragment();
        Bundle args = new Bundle();
        args.putSerializable("cate", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getSerializable("cate") != null) {
            category = (Category) getArguments().getSerializable("cate");
        }
    }

    @Override
    public MvpPresenter createPresenter() {
        return new OnlineFollowPresenterImpl(appContext);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new FollowLiveAdapter(appContext);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow;
    }

    @Override
    protected void initViews(View rootView) {
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                OnlineFollowListItem item = (OnlineFollowListItem) quickAdapter.getItem(position);
                if (item != null) {
                    LiveRoomNavigator.startLiveRoom(getContext(), item.id, item.style_type, item.display_type, null, 0);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A view rebuilt while the adapter still holds rows shows them again without a request.
        if (adapter.getData().isEmpty()) {
            loadData(0);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout layout) {
        loadData(1);
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(2);
    }

    /**
     * loadEvent 1 refreshes and 2 loads the next page; any other value is a first load.
     */
    @Override
    public void loadData(int loadEvent) {
        OnlineFollowContract.OnlineFollowPresenter presenter = (OnlineFollowContract.OnlineFollowPresenter) getPresenter();
        if (loadEvent == 2) {
            presenter.loadMore(page);
        } else {
            page = 1;
            if (loadEvent == 1) {
                presenter.refresh(page);
            } else {
                presenter.load(page);
            }
        }
    }

    /**
     * loadEvent 2 (load more) appends, a first load or a refresh replaces the rows.
     */
    @Override
    public void setListData(Object data, int loadEvent) {
        OnlineFollowListBean list = (OnlineFollowListBean) data;
        refreshLayout.finishRefresh();
        if (loadEvent == 2) {
            adapter.addData(list.items);
        } else {
            adapter.setNewData(list.items);
        }
        page++;
        if (list.items.isEmpty() || adapter.getData().size() >= list.getTotalCount()) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void showError(Throwable e, int loadEvent) {
        super.showError(e, loadEvent);
        refreshLayout.finishRefresh();
        if (loadEvent == 2) {
            adapter.loadMoreFail();
        }
    }
}
