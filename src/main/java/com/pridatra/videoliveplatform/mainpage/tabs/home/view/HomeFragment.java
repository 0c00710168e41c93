/*
 * Shows the home tab: a list presenter keyed "index4" loads a category list, and each bind builds
 * a tab strip and view pager of category fragments. The first page comes from a pending link event
 * on the hosting activity, or else from the list's default. On KitKat and up it draws under a
 * transparent status bar and fades the toolbar as the app bar collapses. Activity banners show at
 * once, or later when the shared activity info manager calls back. EventBus events for skins, tab
 * switches, login and user info arrive from initViews until onDestroy, which also releases banners
 * and the manager listener.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.adapter.FragmentCategoryAdapter;
import com.pridatra.videoliveplatform.adapter.FragmentDefine;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.fleet.view.imp.AppBarStateChangeListener;
import com.pridatra.videoliveplatform.giftdisplay.ActivityInfoManager;
import com.pridatra.videoliveplatform.mainpage.base.MainPageHelper;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.base.data.PlaceholderData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.CategoryList;
import com.pridatra.videoliveplatform.mainpage.base.presenter.ListPresenter;
import com.pridatra.videoliveplatform.mainpage.base.view.BaseMainPageTabFragment;
import com.pridatra.videoliveplatform.mainpage.skin.model.BooleanResult;
import com.pridatra.videoliveplatform.mainpage.skin.model.SkinTypeInfo;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinViews;
import com.pridatra.videoliveplatform.mainpage.tabs.home.HomeActivityBanner;
import com.pridatra.videoliveplatform.mainpage.tabs.home.TabColorHelper;
import com.pridatra.videoliveplatform.model.event.LightweightLoginEvent;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;
import com.pridatra.videoliveplatform.model.others.ActicityListInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.ListView2;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.event.CategoryEvent;
import tv.panda.videoliveplatform.event.MessageEvent2;
import tv.panda.videoliveplatform.event.TabSwitchEvent;

public class HomeFragment extends BaseMainPageTabFragment implements ActivityInfoManager.ActivityInfoListener {
    private FragmentCategoryAdapter categoryAdapter;
    private CoordinatorLayout mainContent;
    private HomeAppBarLayout appBar;
    private SmartTabLayout tabLayout;
    private ViewPager contentPager;
    private LinearLayout toolbarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private View spaceView;
    private HomeActivityBanner activityHelper;
    private CategoryList categoryData;
    private ImmersionBar immersionBar;
    /**
     * Stays null until setCategories first runs; it then forwards each header alpha value to the
     * app bar, skipping when the app bar is already gone.
     */
    public RecLiveListFragment.OnHeaderAlphaListener alphaListener;
    /**
     * With the starting value -2, the neighbours checked in onPageSelected are -3 and -1, which no
     * pager position equals, so nothing fires until a "highenergycate" page is found.
     */
    private int highEnergyIndex = -2;
    /**
     * Only assigned on KitKat and up, inside initViews.
     */
    private float density;

    @Override
    public MvpPresenter createPresenter() {
        // The presenter comes from isDataEmpty, which builds a ListPresenter for this page key.
        return isDataEmpty();
    }

    @Override
    public void setListData(ListModel2 data, int loadEvent) {
        // Assumes the presenter always delivers a CategoryList here.
        bindTabData((CategoryList) data, loadEvent);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The transparent status bar set here is turned back to white in onDestroyView.
        initImmersionBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home2;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mainContent = (CoordinatorLayout) view.findViewById(R.id.main_content);
        appBar = (HomeAppBarLayout) view.findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar_layout);
        spaceView = view.findViewById(R.id.space_view);
        toolbarLayout = (LinearLayout) view.findViewById(R.id.ll_toolbar);
        contentPager = (ViewPager) view.findViewById(R.id.layout_content);
        tabLayout = (SmartTabLayout) view.findViewById(R.id.tabs_home);
        // Banners are set up before bus registration and before the KitKat sizing below.
        loadActivityInfo(view);
        // Registration lasts until onDestroy, but initViews can run again for a new view, so it
        // checks first to avoid registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The bar content is drawn under the status bar only from KitKat on, so the toolbar is
        // made 41dp plus the status bar tall: with density 3 and a 72px status bar, that is 123 +
        // 72 = 195px. The space view pads by the status bar height alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
            collapsingToolbar.setMinimumHeight(statusBarHeight);
            density = getActivity().getResources().getDisplayMetrics().density;
            ViewGroup.LayoutParams lp = toolbarLayout.getLayoutParams();
            lp.height = DisplayUtils.dip2px(getActivity(), 41.0f) + statusBarHeight;
            toolbarLayout.setLayoutParams(lp);

            lp = spaceView.getLayoutParams();
            lp.height = statusBarHeight;
            spaceView.setLayoutParams(lp);
            // 41dp in pixels. Midway through a collapse, alpha falls linearly with the offset: at
            // density 3 this is 123px, so an offset of -60 gives 1 - 60/123, about 0.51.
            final float searchLayout = 41.0f * density;
            // Fade the toolbar out while the app bar collapses
            appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state, int vertialOffset) {
                    if (state == State.EXPANDED) {
                        toolbarLayout.setAlpha(1.0f);
                    } else if (state == State.COLLAPSED) {
                        toolbarLayout.setAlpha(0.0f);
                    } else {
                        float alpha = 1.0f - Math.abs(vertialOffset) * 1.0f / searchLayout;
                        toolbarLayout.setAlpha(alpha);
                    }
                }
            });
        }
    }

    private void loadActivityInfo(View root) {
        // If the manager already holds the list, banners show now. Otherwise this fragment waits
        // as a listener, and showActivityInfo draws them into fragmentView later.
        activityHelper = new HomeActivityBanner(appContext);
        ActicityListInfo info = ActivityInfoManager.getInstance().getActivityListInfo();
        if (info != null) {
            activityHelper.showActivityBanners(activity, root, info);
        } else {
            ActivityInfoManager.getInstance().addListener(this);
        }
    }

    public ListPresenter<ListView2<CategoryList>> isDataEmpty() {
        return new ListPresenter<>(appContext, getPageKey());
    }

    public String getPageKey() {
        return "index4";
    }

    @Override
    public void bindTabData(CategoryList mdata, int loadEvent) {
        // mdata.list must not be null. An empty list hides the app bar with INVISIBLE, which keeps
        // its space, and setCategories then returns early, so any earlier adapter stays in place.
        super.bindTabData(mdata, loadEvent);
        categoryData = mdata;
        if (mdata.list.size() > 0) {
            appBar.setVisibility(View.VISIBLE);
        } else {
            appBar.setVisibility(View.INVISIBLE);
        }
        setCategories(getChildFragmentManager(), mdata.list);
        // The app bar skin is applied again after every bind, since setCategories rebuilds the
        // pages.
        applySkin(false);
    }

    public void onEventMainThread(BooleanResult result) {
        if (result != null && result.success) {
            applySkin(true);
        }
    }

    /**
     * Only switches aimed at "home" are handled, and only once the base class has a content
     * layout.
     */
    public void onEventMainThread(TabSwitchEvent cateEvent) {
        if ("home".equals(cateEvent.tabName)) {
            if (contentLayout != null) {
                selectCategory(cateEvent.eventName);
            }
        }
    }

    public void applySkin(boolean fromLoadSkinResult) {
        SkinViews.applyAppbarSkin(appBar, "home_appbar_color");
    }

    public void setCategories(FragmentManager childFragmentManager, List<ColumnLiveItemInfoNew.Data> categories) {
        if (categories == null || categories.size() <= 0) {
            return;
        }
        // Each bind creates a fresh adapter over the child fragment manager, replacing the pager's
        // pages and the tab strip.
        categoryAdapter = new FragmentCategoryAdapter(childFragmentManager, categories, FragmentDefine.FRAGMENT_TYPE.HOME);
        contentPager.setAdapter(categoryAdapter);
        tabLayout.setViewPager(contentPager);
        int defaultIndex = ColumnLiveItemInfoNew.getDefaultPage(categories, 0);
        // The category of the link that turned the main screen to this tab waits there.
        CategoryEvent tabEvent = ((MainFragmentActivity) activity).pendingTabEvent;
        // The pending event is used only when its message targets the home fragment, and it is
        // cleared even when its category is not found. So it applies once, and an unknown category
        // falls back to the default page.
        if (tabEvent != null && "SWITCH_TO_HOME_FRAGMENT".equals(tabEvent.message)) {
            int pos = categoryAdapter.indexOfCate(tabEvent.category);
            if (pos >= 0) defaultIndex = pos;
            ((MainFragmentActivity) activity).pendingTabEvent = null;
        }
        // Keeps the default index from going past the page count.
        if (defaultIndex < categoryAdapter.getCount()) {
            contentPager.setCurrentItem(defaultIndex);
        }
        contentPager.addOnPageChangeListener(pageChangeListener);

        int count = categoryAdapter.getCount();
        // Records only the first page whose type is "highenergycate". If none matches, the field
        // keeps whatever value it held before.
        for (int i = 0; i < count; i++) {
            String ctype = categoryAdapter.getCtype(i);
            if ("highenergycate".equals(ctype)) {
                highEnergyIndex = i;
                break;
            }
        }
        alphaListener = new RecLiveListFragment.OnHeaderAlphaListener() {
            @Override
            public void onHeaderAlphaChanged(float alpha) {
                if (appBar != null) {
                    appBar.setAlpha(alpha);
                }
            }
        };
    }


    /**
     * Does nothing before categories are bound. It expands the app bar without animation, then
     * posts the current page's ename.
     */
    public void sendCurrentCategoryEvent() {
        if (categoryAdapter != null) {
            int currentIndex = contentPager.getCurrentItem();
            String ename = categoryAdapter.getEname(currentIndex);
            appBar.setExpanded(true, false);
            EventBus.getDefault().post(new EventNameData(ename));
        }
    }


    @Override
    public void showActivityInfo(ActicityListInfo activityInfo) {
        // Called back by the activity info manager when loadActivityInfo found no list. It uses
        // the current fragmentView as the banner root.
        if (activityHelper != null) {
            activityHelper.showActivityBanners(activity, fragmentView, activityInfo);
        }
    }


    public void onEventMainThread(LightweightLoginEvent event) {
        if (appBar != null) {
            // Reloads the avatar shown in the app bar after a lightweight login.
            appBar.refreshAvatar();
        }
    }

    public void onEventMainThread(MessageEvent2 event) {
        // Only "UPDATE_USERINFO" messages reload the avatar.
        if ("UPDATE_USERINFO".equals(event.getType())) {
            appBar.refreshAvatar();
        }
    }

    public void onEventMainThread(SkinTypeInfo loadSkinTextViewEvent) {
        // Tab colours need the tab layout and at least one bound category. Since categoryData is
        // cleared in onDestroyView, events that come between views stop here.
        if (tabLayout == null || loadSkinTextViewEvent == null || categoryData == null || categoryData.list == null || categoryData.list.size() == 0) {
            return;
        }
        // Only the "home_appbar_color" skin type recolours the tabs.
        if (!TextUtils.isEmpty(loadSkinTextViewEvent.type) && ("home_appbar_color".equals(loadSkinTextViewEvent.type))) {
            TabColorHelper.applyTabColors(getContext(), tabLayout, categoryData.list, loadSkinTextViewEvent.applicationSkin);
        }
    }

    @Override
    public void onDestroyView() {
        if (immersionBar != null) {
            // Before the bar is destroyed, it is set back to a white status bar with dark icons.
            // Where dark font is not supported, it uses light icons dimmed by 0.2 instead.
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                immersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init();
            } else {
                immersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(false, 0.2f).init();
            }
            immersionBar.destroy();
        }
        categoryData = null;
        super.onDestroyView();
    }

    protected void initImmersionBar() {
        // A transparent, non-fitting status bar lets the layout sized in initViews reach the top
        // of the screen.
        immersionBar = ImmersionBar.with(this);
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            immersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(true).init();
        } else {
            immersionBar.fitsSystemWindows(false).transparentStatusBar().statusBarDarkFont(false, 0.2f).init();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onDestroyView keeps events flowing across view
        // recreation.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (activityHelper != null) {
            activityHelper.releaseBanner();
        }
        // Removal runs whether or not loadActivityInfo added the listener.
        ActivityInfoManager.getInstance().removeListener(this);
    }

    // Selecting a page next to the high-energy tab notifies the main page helper
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // With the high-energy page at index 3, selecting page 2 or page 4 asks the main page
            // helper to prepare that page in advance.
            if (position == highEnergyIndex - 1 || position == highEnergyIndex + 1) {
                MainPageHelper.getInstance().prepareHighEnergyPage();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void selectCategory(String ename) {
        if (categoryAdapter != null) {
            // The ename is resolved against the current adapter. Unknown names give a negative
            // index and are ignored.
            final int pos = categoryAdapter.indexOfCate(ename);
            if (pos >= 0 && pos < categoryAdapter.getCount()) {
                // Posting defers the page change to the pager's message queue, after the event
                // handler that called it has returned.
                contentPager.post(new Runnable() {
                    @Override
                    public void run() {
                        contentPager.setCurrentItem(pos);
                    }
                });
            }
        }
    }

    @Override
    protected void onStaleRefresh() {
        super.onStaleRefresh();
        // A stale refresh reloads the main page config for the current account. After 1200 ms on
        // the main handler, it posts a PlaceholderData event.
        RepoProvider.provideMainPageRepo(appContext).loadConfig(AccountPrefs.getCurrentUser());
        SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new PlaceholderData());
            }
        }, 1200);
    }
}
