/*
 * A live-list fragment for one category, shown in a 3-column grid. FunPresenter loads the pages,
 * NearbyJuniorAdapter binds the cards with nearby set to false, and each delivered page is also
 * given to VideoInfoRepository.preloadLiveList. The fragment is subscribed to EventBus from
 * onCreateView to onDestroyView and scrolls up and refreshes when an event names its category.
 * SpaceItemDecoration2 spaces the cells so that the three columns stay equal in width.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.fun.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.data.store.VideoInfoRepository;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.data.model.MainPageData;
import com.pridatra.videoliveplatform.mainpage.base.view.LiveListWithHostEntranceFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.adapter.NearbyJuniorAdapter;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.presenter.FunPresenter;

import de.greenrobot.event.EventBus;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;

public class JuniorFragment extends LiveListWithHostEntranceFragment {

    @Override public MvpPresenter createPresenter() {
        return createFunPresenter();
    }

    @Override public void setListData(ListModel2 data, int loadEvent) {
        bindListData((MainPageData) data, loadEvent);
    }

    /**
     * Putting the category in the arguments bundle lets it survive fragment recreation.
     */
    public static JuniorFragment newInstance(@NonNull Category category) {
        JuniorFragment juniorFragment = new JuniorFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cate", category);
        juniorFragment.setArguments(bundle);
        return juniorFragment;
    }

    @Override @Nullable public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                                 @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // This registration is paired with the unregister in onDestroyView, so each view lifecycle
        // registers once; EventBus rejects registering a subscriber that is already registered.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override protected void initViews(View rootView) {
        super.initViews(rootView);
        // The dimen_15 size is the base spacing from which the decoration derives its wide and
        // narrow gaps.
        recyclerView.addItemDecoration(new SpaceItemDecoration2((int) this.getResources().getDimension(R.dimen.dimen_15)));
    }

    public ListPresenter<MainPageData, ListView2<MainPageData>> createFunPresenter() {
        return new FunPresenter(appContext);
    }

    @Override protected BaseQuickAdapter createAdapter() {
        return new NearbyJuniorAdapter(getActivity(), category, false);
    }

    @Override protected RecyclerView.LayoutManager createLayoutManager() {
        // The span count of 3 must match the span-size and span-index checks in
        // SpaceItemDecoration2.
        return new GridLayoutManager(activity, 3);
    }

    public void bindListData(MainPageData data, int loadEvent) {
        // This calls the base setListData directly, because this class's own setListData calls
        // bindListData and would recurse without end.
        super.setListData(data, loadEvent);
        VideoInfoRepository.preloadLiveList(appContext, data);
    }

    public void onEventMainThread(EventNameData event) {
        // eventName must be non-null, since equals is called on it.
        if (event.eventName.equals(category.ename)) { //刷新当前项
            scrollToTopAndRefresh();
        }
    }

    @Override public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * With space 30, wide is 40 and narrow is 15. Column 0 gets left 30 and right 10, column 1
     * gets 20 and 20, column 2 gets 10 and 30. Every cell loses 40 px horizontally, so columns
     * keep equal widths; gaps between cells are 30, and outer edges are 30. Integer division
     * rounds down, so an odd space such as 15 gives narrow 7.
     */
    class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
        private int spacing;
        private int spacingWide;
        private int spacingNarrow;
        public SpaceItemDecoration2(int space) {
            this.spacing=space;
            this.spacingWide = space * 4 / 3;
            this.spacingNarrow = space / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,RecyclerView.State state){
            // Outer position 0 is the header only when headers exist, so the header gets zero
            // offsets and regular items use their span index instead.
            int pos = parent.getChildAdapterPosition(view);
            //获取Item位置
            if(pos == 0 && adapter.getHeaderLayoutCount() > 0){
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            } else{
                GridLayoutManager.LayoutParams lp=(GridLayoutManager.LayoutParams) view.getLayoutParams();
                // A full-width item gets the full spacing on both sides, which lines it up with
                // the outer edges of the grid.
                if(lp.getSpanSize() == 3) {
                    outRect.left = spacing;
                    outRect.right = spacing;
                    // Each row adds narrow spacing above and below, so rows sit 2 × narrow apart,
                    // for example 30 when space is 30.
                    outRect.top = spacingNarrow;
                    outRect.bottom = spacingNarrow;
                } else if(lp.getSpanIndex() % 3 == 0){
                    outRect.left = spacing;
                    outRect.right = spacingWide - spacing;
                    outRect.top = spacingNarrow;
                    outRect.bottom = spacingNarrow;
                } else if(lp.getSpanIndex() % 3 == 1){
                    outRect.left = spacing - (spacingWide - spacing);
                    outRect.right = spacingWide - outRect.left;
                    outRect.top = spacingNarrow;
                    outRect.bottom = spacingNarrow;
                } else {
                    outRect.left = spacingWide - spacing;
                    outRect.right = spacing;
                    outRect.top = spacingNarrow;
                    outRect.bottom = spacingNarrow;
                }
            }
        }
    }
}
