/*
 * A main-page tab fragment whose ListPresenter loads a CategoryList. bindTabData hands the
 * categories to FunContentLayout, which sets up content using the child fragment manager. While
 * its view exists it makes the status bar transparent, and on teardown it resets the bar to white.
 * Activity results are passed on to every child fragment.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.fun.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryList;
import com.pridatra.videoliveplatform.mainpage.base.presenter.ListPresenter;
import com.pridatra.videoliveplatform.mainpage.base.view.BaseMainPageTabFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.view.layout.FunContentLayout;

import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;

public class FunFragment extends BaseMainPageTabFragment {

    private ImmersionBar immersionBar;

    public ListPresenter<ListView2<CategoryList>> newPresenter() {
        // The string that isDataEmpty() returns is passed as the presenter's second argument.
        return new ListPresenter<>(appContext, isDataEmpty());
    }

    @Override public MvpPresenter createPresenter() {
        return newPresenter();
    }

    @Override public void setListData(ListModel2 data, int loadEvent) {
        // Assumes the presenter only ever delivers a CategoryList; any other ListModel2 throws
        // ClassCastException.
        bindTabData((CategoryList) data, loadEvent);
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_fun2;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, so a recreated view gets a fresh ImmersionBar, which
        // onDestroyView later resets and destroys.
        initImmersionBar();
    }

    public String isDataEmpty() {
        return "yl4";
    }

    /**
     * contentLayout is cast, so this needs the tab layout to supply a FunContentLayout.
     */
    public void reloadContent() {
        ((FunContentLayout) contentLayout).postCurrentCategory();
    }

    @Override public void bindTabData(CategoryList data, int loadEvent) {
        // The base class binds the data first, then the content layout is set up from data.list
        // with the child fragment manager.
        super.bindTabData(data, loadEvent);

        ((FunContentLayout) contentLayout).setup(getChildFragmentManager(), data.list);
    }

    /**
     * Before base teardown, the bar is set back to white, choosing the branch by ImmersionBar.isSupportStatusBarDarkFont()
     * as initImmersionBar does. It is skipped if initImmersionBar never ran.
     */
    @Override public void onDestroyView() {
        if (immersionBar != null) {
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                immersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
            } else {
                immersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(false, 0.2f).init();
            }
            immersionBar.destroy();
        }
        super.onDestroyView();
    }

    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);

        // Where dark status-bar text is supported it is used; otherwise light text is set, with
        // 0.2f passed as ImmersionBar's alpha.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            immersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).init();
        } else {
            immersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false, 0.2f).init();
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getFragments can return null, hence the check. Every result goes to every child, so each
        // child must filter by requestCode itself.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }
}
