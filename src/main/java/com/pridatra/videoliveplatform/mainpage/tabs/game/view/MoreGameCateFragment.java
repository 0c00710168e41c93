/*
 * Lists game categories under a parent category. GamePresenter loads the whole GameCateList
 * through GameListRepository. The list arrives in setListData, passes to the base list handling,
 * and MoreGameAdapter draws each row with the fragment's category. No load-more listener is set.
 * An EventNameData event matching the category's ename scrolls to the top and refreshes, and
 * EventBus registration spans onCreateView to onDestroyView.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.game.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.view.LiveListWithHostEntranceFragment;
import com.pridatra.videoliveplatform.mainpage.base.view.ad.PrAdView;
import com.pridatra.videoliveplatform.mainpage.tabs.game.adapter.MoreGameAdapter;
import com.pridatra.videoliveplatform.mainpage.tabs.game.data.model.GameCateList;
import com.pridatra.videoliveplatform.mainpage.tabs.game.presenter.GamePresenter;

import de.greenrobot.event.EventBus;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;

public class MoreGameCateFragment extends LiveListWithHostEntranceFragment {

    @Override
    public MvpPresenter createPresenter() {
        return createDataPresenter();
    }

    @Override
    public void setListData(ListModel2 data, int loadEvent) {
        // data must be a GameCateList. setCateData hands it unchanged to the base list handling.
        setCateData((GameCateList) data, loadEvent);
    }


    public static MoreGameCateFragment newInstance(@NonNull Category parentCate) {
        MoreGameCateFragment fragment = new MoreGameCateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cate", parentCate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        // Registration happens after the base view is built and is undone in onDestroyView.
        EventBus.getDefault().register(this);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null listener leaves no load-more callback, and the presenter returns the full list on
        // each load anyway.
        adapter.setOnLoadMoreListener(null,recyclerView);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // The spacing comes from the dimen_15 resource, truncated to whole pixels.
        recyclerView.addItemDecoration(new SpaceItemDecoration2((int) getResources().getDimension(R.dimen.dimen_15)));
    }

    public void setCateData(GameCateList response, int event) {
        super.setListData(response, event);
    }

    public ListPresenter<GameCateList, ListView2<GameCateList>> createDataPresenter() {
        return new GamePresenter(appContext);
    }


    @Override
    protected BaseQuickAdapter createAdapter() {
        // Every row is bound with this fragment's category.
        return new MoreGameAdapter(activity,category);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    public void onEventMainThread(EventNameData event) {
        // Only the page for the category named in the event reacts.
        if (event.eventName.equals(category.ename)) {
            scrollToTopAndRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * This is an inner class so it can read the fragment's adapter and tell whether a header
     * occupies position 0.
     */
    class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
        private int space;

        public SpaceItemDecoration2(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A view that is being removed gets NO_POSITION (-1), so it falls through to the
            // normal spacing.
            int position = parent.getChildAdapterPosition(view);
            // header and ad views get no spacing
            if (position == 0 && adapter.getHeaderLayoutCount() > 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
                return;
            }
            if(view instanceof PrAdView){
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            } else {
                // Items get the full space on both sides and half of it above and below, so
                // neighbours sit one full space apart. With space 30, each item adds 15 and the
                // gap between them is 30.
                outRect.left = space;
                outRect.right = space;
                outRect.top = space / 2;
                outRect.bottom = space / 2;
            }
        }
    }
}
