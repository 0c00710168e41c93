package com.pridatra.videoliveplatform.mainpage.main.view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.widget.TabHost;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.DawangkaKeys;
import com.pridatra.videoliveplatform.mainpage.main.contract.MainContract;
import com.pridatra.videoliveplatform.mainpage.main.data.model.OpenLiveInfo;
import com.pridatra.videoliveplatform.mainpage.main.data.remote.params.PageParams;
import com.pridatra.videoliveplatform.mainpage.main.presenter.MainPagePresenter;
import com.pridatra.videoliveplatform.mainpage.tabs.fun.view.FunFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.game.view.GameFragment;
import com.pridatra.videoliveplatform.mainpage.tabs.home.view.HomeFragment;

import tv.panda.core.mvp.view.layout.MvpFrameLayout;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

/**
 * The main screen's tab host: home (0), game (1) and fun (2), each tab a fragment keyed by the
 * tab key its fragment names. It is also the view of the main page's presenter, whose message
 * counts it hands to the activity's callback.
 */
public class MainPageLayout extends MvpFrameLayout<MainContract.View2, MainContract.Presenter>
        implements MainContract.View2 {

    public interface MainPageInfoCallback {
        void checkUnreadInteractionMessageCountCallback(int count);

        void checkUnreadSystemMessageCountCallback(int count);

        void queryApplyHostAwardCallback(OpenLiveInfo rewardInfo);
    }

    public FragmentTabHost tabHost;
    public int currentTab;
    private MainPageInfoCallback mainPageInfoCallback;

    public MainPageLayout(Context context) {
        super(context);
        initView();
    }

    public MainPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainPageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_main_page_tabs, this);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(getContext(), ((FragmentActivity) getContext()).getSupportFragmentManager(), R.id.realtabcontent);
        addTab("index4", R.string.main_tab_home, HomeFragment.class);
        addTab("game4", R.string.main_tab_game, GameFragment.class);
        addTab("yl4", R.string.main_tab_fun, FunFragment.class);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                currentTab = tabHost.getCurrentTab();
            }
        });
        currentTab = tabHost.getCurrentTab();
    }

    private void addTab(String key, int titleRes, Class<?> fragment) {
        tabHost.addTab(tabHost.newTabSpec(key).setIndicator(getContext().getString(titleRes)), fragment, null);
    }

    @Override
    public MainContract.Presenter createPresenter() {
        return new MainPagePresenter((AppServices) getContext().getApplicationContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getPresenter().init(getContext());
    }

    public void setMainPageInfoCallback(MainPageInfoCallback callback) {
        this.mainPageInfoCallback = callback;
    }

    public void switchTab(int index) {
        tabHost.setCurrentTab(index);
        currentTab = tabHost.getCurrentTab();
    }

    public void refresh() {
        getPresenter().refresh();
    }

    public void loadData(PageParams params) {
        getPresenter().loadPage(params);
    }

    @Override
    public void showOpenLiveInfo(OpenLiveInfo info) {
        if (info != null && mainPageInfoCallback != null) {
            mainPageInfoCallback.queryApplyHostAwardCallback(info);
        }
    }

    @Override
    public void showUnreadSystemMessages(int count) {
        if (mainPageInfoCallback != null) {
            mainPageInfoCallback.checkUnreadSystemMessageCountCallback(count);
        }
    }

    @Override
    public void showMessageCount(int count) {
        if (mainPageInfoCallback != null) {
            mainPageInfoCallback.checkUnreadInteractionMessageCountCallback(count);
        }
    }

    @Override
    public void showServerNotice(String message) {
        ToastUtil.show(getContext(), message);
    }

    @Override
    public void showDawangkaState(boolean isDawangka) {
        PreferenceUtils2.putDefaultBoolean(getContext(), DawangkaKeys.statusKey, isDawangka);
        PreferenceUtils2.putDefaultLong(getContext(), DawangkaKeys.timeKey, System.currentTimeMillis());
    }
}
