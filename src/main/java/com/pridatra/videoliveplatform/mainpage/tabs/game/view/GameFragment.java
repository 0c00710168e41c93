/*
 * Game tab of the main page. Its presenter loads the tab's CategoryList under the key game4, and
 * each delivered list goes, with the child fragment manager, to GameContentLayout to build the
 * category pager. TabSwitchEvents for the game tab select a category, and notifyCateChanged makes
 * the layout broadcast the current one. While the view exists the status bar is transparent; it is
 * set back to white when the view is destroyed.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.game.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryList;
import com.pridatra.videoliveplatform.mainpage.base.presenter.ListPresenter;
import com.pridatra.videoliveplatform.mainpage.base.view.BaseMainPageTabFragment;

import de.greenrobot.event.EventBus;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.videoliveplatform.event.TabSwitchEvent;

public class GameFragment extends BaseMainPageTabFragment {
    private ImmersionBar skinHelper;

    @Override
    public MvpPresenter createPresenter() {
        return createCatePresenter();
    }

    @Override
    public void setListData(ListModel2 data, int loadEvent) {
        // data must be a CategoryList, since it is cast before binding.
        bindTabData((CategoryList) data, loadEvent);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initStatusBar();
    }

    public String getTabKey() {
        return "game4";
    }

    public ListPresenter<ListView2<CategoryList>> createCatePresenter() {
        return new ListPresenter<>(appContext, getTabKey());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game2;
    }

    /**
     * contentLayout comes from the base class and must be a GameContentLayout for this cast and
     * the others below.
     */
    public void notifyCateChanged() {
        ((GameContentLayout) contentLayout).postCurrentCate();
    }

    @Override
    public void bindTabData(CategoryList info, int loadEvent) {
        // Base binding runs first, then the pager is built from info.list.
        super.bindTabData(info, loadEvent);
        ((GameContentLayout) contentLayout).setup(getChildFragmentManager(), info.list);
    }

    public void onEventMainThread(TabSwitchEvent cateEvent) {
        // Events for other tabs, or events that arrive before contentLayout exists, are ignored;
        // eventName is used as the category key.
        if ("game".equals(cateEvent.tabName) && contentLayout != null) {
            ((GameContentLayout) contentLayout).selectCate(cateEvent.eventName);
        }
    }

    @Override
    public void onDestroyView() {
        // Restores a white status bar with fitted system windows before releasing the helper. The
        // second branch serves devices without dark status bar font support.
        if (skinHelper != null) {
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                skinHelper.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
            } else {
                skinHelper.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(false, 0.2f).init();
            }
            skinHelper.destroy();
        }
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    protected void initStatusBar() {
        skinHelper = ImmersionBar.with(this);
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            skinHelper.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).init();
        } else {
            skinHelper.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false, 0.2f).init();
        }
    }
}
