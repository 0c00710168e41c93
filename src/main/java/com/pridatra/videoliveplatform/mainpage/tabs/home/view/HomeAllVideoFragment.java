package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.data.store.VideoInfoRepository;
import com.pridatra.videoliveplatform.mainpage.base.ItemVisibilityManager;
import com.pridatra.videoliveplatform.mainpage.base.presenter.LiveListPresenter;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageItem;
import com.pridatra.videoliveplatform.mainpage.base.stat.ListStatHelper;
import com.pridatra.videoliveplatform.mainpage.base.view.LiveListWithHostEntranceFragment;
import com.pridatra.videoliveplatform.mainpage.base.view.ad.PrAdView;
import com.pridatra.videoliveplatform.mainpage.base.view.adapter.CommonLiveListAdapter;

import de.greenrobot.event.EventBus;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;

/**
 * Two-column grid of live rooms for one category. It refreshes when an EventNameData carrying the
 * category's ename arrives.
 */
public class HomeAllVideoFragment extends LiveListWithHostEntranceFragment {
    @Override
    public MvpPresenter createPresenter() {
        return createVideoPresenter();
    }

    @Override
    public void setListData(ListModel2 model, int eventCode) {
        // Goes through onDataLoaded so every load also triggers the preloads.
        onDataLoaded((MainPageData) model, eventCode);
    }

    public static HomeAllVideoFragment newInstance(@NonNull Category category) {
        HomeAllVideoFragment f = new HomeAllVideoFragment();
        Bundle b = new Bundle();
        // Stored as a Serializable argument under "cate", so it is kept when the fragment is
        // recreated.
        b.putSerializable("cate", category);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration((int) getResources().getDimension(R.dimen.dimen_15)));
    }

    public ListPresenter<MainPageData, ListView2<MainPageData>> createVideoPresenter() {
        return new LiveListPresenter(appContext, "", "", true);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new CommonLiveListAdapter(activity, category, this);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The decoration below relies on exactly two spans: span size 2 means a full row, an even
        // span index means the left column.
        return new GridLayoutManager(activity, 2);
    }

    public void onDataLoaded(MainPageData data, int eventCode) {
        // The base class binds the data first. A null item list skips the per-room preload, but
        // preloadLiveList still runs.
        super.setListData(data, eventCode);
        if (data.items != null) {
            for (MainPageItem item : data.items) {
                RepoProvider.provideHomeTabRepo(appContext).loadAutoPlayInfo(item.roomid);
            }
        }

        VideoInfoRepository.preloadLiveList(appContext, data);
    }

    class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public GridSpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Position 0 is treated as the header only when the adapter has one. Otherwise it is
            // spaced like any cell.
            if (position == 0 && adapter.getHeaderLayoutCount() > 0) {//header设置0
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            } else if (view instanceof PrAdView) {//广告四个边距都为0
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            } else {//其他item设置上下左右间距
                // Cast holds only because createLayoutManager returns a GridLayoutManager.
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                if (lp.getSpanSize() == 2) {//2个span，说明是占满1行
                    outRect.left = space;
                    outRect.right = space;
                    outRect.top = space / 2;
                    outRect.bottom = space / 2;
                } else if (lp.getSpanIndex() % 2 == 0) {//左侧一列
                    outRect.left = space;
                    outRect.right = space / 2;
                    outRect.top = space / 2;
                    outRect.bottom = space / 2;
                } else {//右侧一列
                    outRect.left = space / 2;//中间间距减半
                    outRect.right = space;
                    outRect.top = space / 2;
                    outRect.bottom = space / 2;
                }
            }
        }
    }

    public void onEventMainThread(EventNameData event) {
        // Only events for this fragment's category refresh it; eventName must not be null.
        if (event.eventName.equals(category.ename)) {
            scrollToTopAndRefresh();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void resetList() {
        // Clearing the data shows the empty-state tip rather than a blank list.
        adapter.setNewData(null);
        statusView.showEmpty(getString(R.string.main_page_empty_tips));
    }

    @Override
    protected void onHide() {
        super.onHide();
        ItemVisibilityManager.getInstance().resume();
    }

    @Override
    public void loadData(int eventCode) {
        super.loadData(eventCode);
        switch (eventCode) {
            case 1:
                ItemVisibilityManager.getInstance().resume();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Exposure stats are skipped while no list view exists yet.
        if (recyclerView != null) {
            ListStatHelper.exposeVisibleItems(recyclerView);
        }
    }
}
