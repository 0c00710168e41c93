package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.ItemVisibilityManager;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.tabs.home.presenter.ShortVideoCategoryPresenter;
import com.pridatra.videoliveplatform.shortvideo.model.ShortVideoCategoryList;
import com.pridatra.videoliveplatform.view.layout.VideoListContentLayout;

import de.greenrobot.event.EventBus;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.ListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.core.mvp.view.lce.MvpLceFragment;

public class VideoFragment extends MvpLceFragment implements ListView2<ListModel2> {
    private VideoListContentLayout contentLayout;
    /**
     * Never null: starts as an empty Category and is only replaced by a non-null "cate" argument,
     * so category.ename can be read at any time.
     */
    private Category category = new Category();

    @Override
    public MvpPresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void setListData(ListModel2 data, int pullEvent) {
        showCategories((ShortVideoCategoryList) data, pullEvent);
    }

    /**
     * The category goes under the key "cate", which onCreate reads back; both places must use the
     * same key.
     */
    public static VideoFragment newInstance(@NonNull Category category) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putSerializable("cate", category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing bundle or a null entry keeps the default Category.
            Category cate = (Category) getArguments().getSerializable("cate");
            if (cate != null) {
                category = cate;
            }
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first request goes out once the view exists. The result comes back through
        // setListData.
        loadData(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video2;
    }

    @Override
    protected void initViews(View rootView) {
        contentLayout = (VideoListContentLayout) rootView.findViewById(R.id.layout_content);
    }

    /**
     * data and data.items must be non-null. A non-empty list rebuilds the pager, and an empty one
     * shows the empty state instead.
     */
    public void showCategories(ShortVideoCategoryList data, int pullEvent) {
        if (data.items.size() > 0) {
            contentLayout.setup(getChildFragmentManager(), data.items);
        } else {
            showEmpty();
        }

    }


    public ListPresenter<ShortVideoCategoryList, ListView2<ShortVideoCategoryList>> buildPresenter() {
        return new ShortVideoCategoryPresenter<>(appContext);
    }

    @Override
    public void loadData(int pullEvent) {
        ((ListPresenter) getPresenter()).load(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible is passed on, and only to the page that is showing now. Before
        // initViews runs, contentLayout is null and nothing is passed.
        if (isVisibleToUser && contentLayout != null) {
            Fragment fragment = contentLayout.getCurrentFragment();
            if (fragment != null) {
                fragment.setUserVisibleHint(isVisibleToUser);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(EventNameData event) {
        // Reacts only to events named after this fragment's category; events for other tabs are
        // ignored.
        if (event.eventName.equals(category.ename) && contentLayout != null) {
            contentLayout.scrollToTop();
        }
    }


    @Override
    protected void refreshIfStale() {
        super.refreshIfStale();
        // A click stat for this category is sent each time the base class runs its stale check.
        StatReporter.sendClickStat(appContext, category);
    }

    @Override
    protected void markHidden() {
        super.markHidden();
        // This category's pending stats are flushed on hide, and then ItemVisibilityManager is
        // resumed.
        StatReporter.flushStatistic(appContext, category);
        ItemVisibilityManager.getInstance().resume();
    }


}
