/*
 * Shows a user's gift wall as tabs in a ViewPager. onCreate reads the target rid and name from the
 * intent, finds the tab strip and pager, and asks the presenter for the tab list. The answer comes
 * back through showPresentsWallTabs, which builds a page adapter for that rid and name, or else
 * shows the empty or error view. onRefresh, called by the base class, repeats the same load.
 */
package com.pridatra.videoliveplatform.mainpage.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.user.contract.PresentsWallContract;
import com.pridatra.videoliveplatform.mainpage.user.data.model.PresentsWallTabList;
import com.pridatra.videoliveplatform.mainpage.user.presenter.PresentsWallPresenterImpl;
import com.pridatra.videoliveplatform.mainpage.user.view.adapter.PresentsWallPageAdapter;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.uikit.views.smarttab.SmartTabLayout;

public class PresentsWallActivity extends MvpActivity implements PresentsWallContract.PresentsWallView {

    private String rid = "";
    private String toUserName = "";

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;

    private PresentsWallPageAdapter pageAdapter;

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Extras arg_rid and arg_name are read back in onCreate, and the call is skipped on a double
     * click.
     */
    public static void start(Context context, String toRid, String toUserName) {
        if (!LiveRoomNavigator.isDoubleClick()) {
            Intent intent = new Intent(context, PresentsWallActivity.class);
            intent.putExtra("arg_rid", toRid);
            intent.putExtra("arg_name", toUserName);

            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_presentswall);
        rid = getIntent().getStringExtra("arg_rid");
        toUserName = getIntent().getStringExtra("arg_name");

        initViews();
        loadData();

    }

    private void initViews() {
        // The content root is handed to initStubViews before the toolbar and the tab views are set
        // up.
        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));
        setupToolbar(R.drawable.back_gray, getResources().getColor(R.color.white), getResources().getColor(R.color.black_33));

        tabLayout = (SmartTabLayout) findViewById(R.id.smart_tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void onRefresh() {
        loadData();
    }

    private void loadData() {
        ((PresentsWallContract.PresentsWallPresenter) getPresenter()).loadPresentsWallTabs();
    }

    @Override
    public void showPresentsWallTabs(PresentsWallTabList presentsWallTabEntity) {
        // State views are hidden first so only one outcome shows. A null entity or null list gives
        // the error view, an empty list the empty view, and otherwise the pages are shown.
        hideAllStateViews();
        if (presentsWallTabEntity != null && presentsWallTabEntity.list != null) {
            if (presentsWallTabEntity.list.size() > 0) {
                // A new adapter is built on each successful load, tied to the rid and name from
                // the intent. It is set on the pager before the tab list is handed to it.
                pageAdapter = new PresentsWallPageAdapter(getSupportFragmentManager(), rid, toUserName);
                viewPager.setAdapter(pageAdapter);
                pageAdapter.setTabList(presentsWallTabEntity);

                // The tab strip is bound only after the tabs are on the adapter, and the first
                // page is then selected.
                tabLayout.setViewPager(viewPager);
                viewPager.setCurrentItem(0);
            } else {
                showEmptyView();
            }
        } else {
            showErrorView();
        }
    }

    @NonNull
    public PresentsWallContract.PresentsWallPresenter newPresenter() {
        return new PresentsWallPresenterImpl(pandaApp);
    }
}
