package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.view.LiveListWithHostEntranceFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.home.presenter.DiscoveryPresenter;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.DiscoveryItemInfo;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.DiscoveryItemList;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;

/**
 * Discovery tab list. Entries come from data.items, with an optional header built from
 * data.activities. An EventNameData whose name equals this category's ename scrolls to the top and
 * refreshes.
 */
public class DiscoveryFragment extends LiveListWithHostEntranceFragment implements OnRefreshListener, ListView2  {

    private DiscoveryHeaderLayout headerLayout;

    @Override
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void setListData(ListModel2 data, int iLoadDataEvent) {
        // The presenter must deliver a DiscoveryItemList or the cast throws.
        renderData((DiscoveryItemList)data,iLoadDataEvent);
    }

    public static DiscoveryFragment newInstance(@NonNull Category category) {
        DiscoveryFragment discoveryFragment2 = new DiscoveryFragment();
        Bundle args = new Bundle();
        // The category is stored under "cate". onEventMainThread compares events against its
        // ename.
        args.putSerializable("cate", category);
        discoveryFragment2.setArguments(args);
        return discoveryFragment2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. EventBus throws on a second register of the
        // same subscriber, and without unregister the bus keeps the fragment alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery2;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // One header instance is built here and reused. renderData removes and re-adds it on each
        // render.
        headerLayout = new DiscoveryHeaderLayout(getContext());
        recyclerView.addItemDecoration(new SpaceItemDecoration2((int) getResources().getDimension(R.dimen.dimen_15)));
    }

    public ListPresenter<DiscoveryItemList, ListView2<DiscoveryItemList>> newPresenter() {
        return new DiscoveryPresenter(appContext);
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new BaseQuickAdapter(R.layout.layout_discovery_entry_item, null) {

            @Override
            protected void convert(BaseViewHolder holder, Object o) {
                bindItem(holder, (DiscoveryItemInfo) o);
            }

            protected void bindItem(BaseViewHolder helper, DiscoveryItemInfo item) {
                DiscoveryItemEntryLayout layout = (DiscoveryItemEntryLayout) helper.getView(R.id.layout_discovery_entry_item);
                // pos counts the header rows. For example, headCount 1 and itemCount 7 flag the
                // last entry at position 6; with no header and itemCount 6 it is position 5.
                int pos = helper.getAdapterPosition();
                int headCount = adapter.getHeaderLayoutCount();
                int itemCount = adapter.getItemCount();

                // first and last entries below the header
                boolean isPosTop = pos == headCount;
                boolean isPosLoadMore = headCount > 0 ? pos == itemCount - headCount : pos == itemCount - 1;
                layout.bindData(category, item, isPosTop, isPosLoadMore);
            }
        };
    }

    public void renderData(final DiscoveryItemList data, int loadEvent) {
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);
        // All headers are removed first so a refresh never stacks a second header.
        adapter.removeAllHeaderView();
        // Empty is shown only when both lists are empty. Activities alone still give a header with
        // no entries below it.
        if(data.activities.size() == 0 && data.items.size() == 0){
            adapter.isUseEmpty(true);
            statusView.showEmpty();
        }else{
            adapter.isUseEmpty(false);

            adapter.setNewData(data.items);
            if (data.activities.size() != 0) {// 有运营数据
                headerLayout.bindData(category,data);
                adapter.addHeaderView(headerLayout);
            }
        }
        // Called after every render, so this list never asks for a further page.
        adapter.loadMoreEnd(true);
    }

    public void onEventMainThread(EventNameData event) {
        if (event.eventName.equals(category.ename)) {
            scrollToTopAndRefresh();
        }
    }

    class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {


        private int space;

        public SpaceItemDecoration2(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only left and right are inset; top and bottom stay 0.
            outRect.left = space;
            outRect.right = space;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
