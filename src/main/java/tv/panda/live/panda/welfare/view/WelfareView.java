/*
 * Hosts the welfare panel: a tabbed pager with a normal page and a multi-person page, plus record,
 * explanation, custom-switch, list and selector sub-pages that take the place of the tabbed
 * content. Inflation and wiring happen lazily on the first show(), which also starts the
 * presenter. The presenter answers through the contract methods, and these fan data out to both
 * page fragments through the pager adapter. A welfare push triggers a reload. Keyboard visibility
 * is tracked so that a tap outside the panel hides the keyboard instead of closing the panel.
 */
package tv.panda.live.panda.welfare.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import tv.panda.live.biz.welfare.WelfareBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.pk.callback.PkDismissListener;
import tv.panda.live.panda.welfare.bean.WelfareBean;
import tv.panda.live.panda.welfare.callback.WelfarePageListener;
import tv.panda.live.panda.welfare.callback.WelfareRefreshListener;
import tv.panda.live.panda.welfare.callback.WelfareStateListener;
import tv.panda.live.panda.welfare.presenter.WelfareContract;
import tv.panda.live.panda.welfare.presenter.WelfarePresenter;
import tv.panda.live.util.KeyboardVisibilityListener;
import tv.panda.live.util.TabLayoutUtil;
import tv.panda.live.view.BaseFragment;

public class WelfareView extends BaseWelfareView implements View.OnClickListener,
        PushManager.WelfareListener, PkDismissListener,
        WelfareRefreshListener, WelfareStateListener,
        WelfarePageListener, WelfareContract.WelfareView2,
        KeyboardVisibilityListener.OnKeyboardShowListener {
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private WelfareRecord recordView;
    private WelfareExplain explainView;
    private WelfareCustomSwitchView switchView;
    private WelfareList welfareList;
    private WelfarePublicSelectorView selectorView;
    private ImageView titleBackView;
    private WelfareBiz.WelfareInfoBean welfareInfo;
    private WelfareContract.WelfarePresenterContract presenter;
    private KeyboardVisibilityListener keyboardListener;
    /**
     * Set and cleared only by the keyboard callbacks; it is package-visible so the static
     * handleOutsideClick can read it.
     */
    boolean keyboardShown = false;
    /**
     * Guards bindClickListener so that inflation, listener registration and presenter creation run
     * once, however often show() is called.
     */
    private boolean initialized = false;
    /**
     * Stays null when the context is not a LifecycleOwner; it is passed to the presenter either
     * way.
     */
    private android.arch.lifecycle.LifecycleOwner lifecycleOwner = null;

    /**
     * Created while the view is being constructed, so the context must already be a
     * FragmentActivity there, or the cast in the adapter constructor fails. Both fragments exist
     * from this point on.
     */
    WelfarePagerAdapter pagerAdapter = new WelfarePagerAdapter();

    public WelfareView(Context context) {
        super(context);
    }

    public WelfareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WelfareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does all one-time setup. It inflates the layout into this view, finds the sub-views, points
     * every back callback at this view, hooks the keyboard listener to the root layout, creates
     * the presenter and shares it with the list and switch views, binds the tabs to the pager, and
     * subscribes to pushes. getContext() is cast to Activity, so it must be one.
     */
    private void bindClickListener(Context context) {
        if(!initialized) {
            initialized = true;
            if (context instanceof android.arch.lifecycle.LifecycleOwner) {
                lifecycleOwner = (android.arch.lifecycle.LifecycleOwner) context;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_welfare_view, this, true);
            // Clicks that land on this view itself, outside the content, go to handleOutsideClick.
            setOnClickListener(WelfareViewClickListener.create(this));
            rootLayout = view.findViewById(R.id.ll_welfare_root);
            contentLayout = view.findViewById(R.id.ll_welfare_content_root);
            titleBackView = view.findViewById(R.id.iv_welfare_title_back);
            TabLayout tabView = view.findViewById(R.id.tl_welfare_tabs);
            ViewPager page = view.findViewById(R.id.fvp_welfare_viewpager);
            recordView = view.findViewById(R.id.welfare_record_view);
            explainView = view.findViewById(R.id.welfare_explain_view);
            switchView = view.findViewById(R.id.welfare_custom_switch_view);
            welfareList = view.findViewById(R.id.welfare_list);
            selectorView = view.findViewById(R.id.welfare_selector);
            setOnViewBackListener(this);
            recordView.setOnViewBackListener(this);
            explainView.setOnViewBackListener(this);
            selectorView.setOnViewBackListener(this);
            switchView.setOnViewBackListener(this);
            welfareList.setOnViewBackListener(this);
            welfareList.setOnToWelfareListener(this);
            recordView.setOnWelfareRecordBackListener(this);
            titleBackView.setOnClickListener(this);
            view.findViewById(R.id.tv_welfare_record).setOnClickListener(this);
            contentLayout.setOnClickListener(this);
            // Reports keyboard changes back through onKeyboardShown and onKeyboardHidden, driven
            // by the root layout's global layout events.
            keyboardListener = new KeyboardVisibilityListener((Activity) getContext());
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
            keyboardListener.setKeyboardShowListener(this);
            // Any presenter given earlier through setPresenter is replaced here, and this instance
            // is the one shared with the list and switch views.
            presenter = new WelfarePresenter(this, ((Activity) getContext()).getApplication(), lifecycleOwner);
            welfareList.setPresenter(presenter);
            switchView.setPresenter(presenter);
            page.setAdapter(pagerAdapter);
            tabView.setupWithViewPager(page);
            TabLayoutUtil.setIndicatorWidth(tabView, 64.0F);
            // Undone in onDetachedFromWindow.
            PushManager.getInstance().addWelfareListener(this);
        }
    }

    // A tap outside the panel closes it unless the keyboard is open; the keyboard is hidden either way.
    static void handleOutsideClick(WelfareView welfareView, View clicked) {
        if(welfareView.keyboardShown) {
            cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(welfareView);
        } else {
            welfareView.setVisibility(GONE);
            // Closing also resets both page fragments, so they start over the next time the panel
            // opens.
            welfareView.pagerAdapter.resetPages();
            cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(welfareView);
        }
    }

    /**
     * The record link opens the record sub-page on tab 1, and the title back arrow reloads welfare
     * info with true. Because the content layout is registered here as well, taps on it are
     * consumed: they hide the keyboard but never reach the outer handler that closes the panel.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_welfare_record) {
            showRecordPage(1);
        } else if (id == R.id.iv_welfare_title_back) {
            presenter.loadWelfareInfo(true);
        }
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(this);
    }

    /**
     * Back handling shared by the panel and all its sub-views. If gifts exist and the main content
     * shows with its back arrow, it reloads info. If the content or the list is showing otherwise,
     * it closes the panel and resets the pages. From any other sub-page it returns to the main
     * page. For example, with two gifts and the arrow visible, back reloads; with no gifts on the
     * main content, back closes.
     */
    @Override
    public void onDismiss() {
        if(welfareInfo != null && welfareInfo.gifts != null && !welfareInfo.gifts.isEmpty() &&
                titleBackView.getVisibility() == VISIBLE && contentLayout.getVisibility() == VISIBLE) {
            presenter.loadWelfareInfo(true);
        } else if(contentLayout.getVisibility() == VISIBLE || welfareList.getVisibility() == VISIBLE) {
            setVisibility(GONE);
            pagerAdapter.resetPages();
        } else {
            showMainPage();
        }
    }

    /**
     * Entry point. The sub-views stay null until bindClickListener runs here, so no other method
     * may touch them before the first call. The back arrow starts hidden, then the presenter is
     * started.
     */
    public void show() {
        bindClickListener(getContext());
        setVisibility(VISIBLE);
        titleBackView.setVisibility(GONE);
        presenter.start();
    }

    void resetViews() {
        explainView.show();
        contentLayout.setVisibility(GONE);
        recordView.setVisibility(GONE);
        selectorView.setVisibility(GONE);
        switchView.setVisibility(GONE);
        welfareList.setVisibility(GONE);
    }

    /**
     * tab picks the record view's tab: the record link passes 1 and onHide passes 2.
     */
    void showRecordPage(int tab) {
        recordView.show(tab);
        contentLayout.setVisibility(GONE);
        selectorView.setVisibility(GONE);
        explainView.setVisibility(GONE);
        switchView.setVisibility(GONE);
        welfareList.setVisibility(GONE);
    }

    void showSwitchPage() {
        switchView.setVisibility(VISIBLE);
        recordView.setVisibility(GONE);
        contentLayout.setVisibility(GONE);
        selectorView.setVisibility(GONE);
        explainView.setVisibility(GONE);
        welfareList.setVisibility(GONE);
    }

    /**
     * Always refreshes the list data. Only when turnTo is true does it also make the list the
     * visible sub-page, so a refresh with false leaves the current page in place.
     */
    void showWelfareList(WelfareBiz.WelfareInfoBean welfareInfo, boolean turnTo) {
        welfareList.setWelfareList(welfareInfo);
        if(turnTo) {
            welfareList.setVisibility(VISIBLE);
            switchView.setVisibility(GONE);
            recordView.setVisibility(GONE);
            contentLayout.setVisibility(GONE);
            selectorView.setVisibility(GONE);
            explainView.setVisibility(GONE);
        }
    }

    /**
     * The selector shows itself with the given title, items and listener. The listener passed in
     * decides which fragment handler gets the pick, for example one of the numbered select
     * listeners.
     */
    void showSelector(String title, List<WelfareBiz.WelfarePublicBean> data,
                      WelfarePublicSelectorView.OnWelfareSelectListener listener) {
        contentLayout.setVisibility(GONE);
        recordView.setVisibility(GONE);
        explainView.setVisibility(GONE);
        switchView.setVisibility(GONE);
        welfareList.setVisibility(GONE);
        selectorView.show(title, data, listener);
    }

    /**
     * A null bean is dropped instead of being sent to the presenter.
     */
    void submitWelfare(WelfareBean bean) {
        if(bean != null) {
            presenter.claimWelfare(bean);
        }
    }

    /**
     * The back arrow appears only when the stored info has a non-empty gift list, the same test
     * used by onDismiss and setWelfareInfoBean.
     */
    private void showMainPage() {
        setVisibility(VISIBLE);
        if(welfareInfo != null && welfareInfo.gifts != null &&
                !welfareInfo.gifts.isEmpty()) {
            titleBackView.setVisibility(VISIBLE);
        } else {
            titleBackView.setVisibility(GONE);
        }
        contentLayout.setVisibility(VISIBLE);
        recordView.setVisibility(GONE);
        explainView.setVisibility(GONE);
        switchView.setVisibility(GONE);
        welfareList.setVisibility(GONE);
        selectorView.setVisibility(GONE);
    }

    /**
     * Stores the info for the back-arrow checks and hands it to both fragments. Unlike
     * setWelfareInfoBean, it changes no visibility and does not reset the pages.
     */
    public void setCustomSwitch(WelfareBiz.WelfareInfoBean welfareInfo) {
        this.welfareInfo = welfareInfo;
        pagerAdapter.setWelfareInfo(welfareInfo);
    }

    @Override
    public void setPresenter(WelfareContract.WelfarePresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onWelfareReceived(String welfareId) {
        // Any welfare push reloads welfare info with false, then the mall prizes, whatever the id.
        presenter.loadWelfareInfo(false);
        presenter.loadMallPrizes();
    }

    /**
     * Keeps the two page fragments for the adapter's lifetime, and getItem returns those same
     * instances. The view can therefore push data to them through the forwarding methods below
     * even before the pager has requested them.
     */
    private class WelfarePagerAdapter extends FragmentPagerAdapter {
        private NormalWelfareFragment normalFragment;
        private MultiPersonWelfareFragment multiPersonFragment;

        WelfarePagerAdapter() {
            super(((FragmentActivity)getContext()).getSupportFragmentManager());
            normalFragment = NormalWelfareFragment.newInstance(WelfareView.this);
            multiPersonFragment = MultiPersonWelfareFragment.newInstance(WelfareView.this);
        }

        @Override
        public int getCount() {
            // Fixed at two pages: normal and multi-person.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 gives the multi-person page; 0 and any other value fall back to the
            // normal page.
            BaseFragment fragment;
            switch (position) {
                case 0:
                default:
                    fragment = normalFragment;
                    break;
                case 1:
                    fragment = multiPersonFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same mapping as getItem, so tab labels and pages stay paired.
            String title;
            switch (position) {
                case 0:
                default:
                    title = getContext().getString(R.string.pl_libpanda_welfare_normal_text);
                    break;
                case 1:
                    title = getContext().getString(R.string.pl_libpanda_welfare_multi_person_text);
                    break;
            }
            return title;
        }

        void resetPages() {
            normalFragment.reset();
            multiPersonFragment.reset();
        }

        void setWelfareInfo(WelfareBiz.WelfareInfoBean welfareInfo) {
            normalFragment.setWelfareInfo(welfareInfo);
            multiPersonFragment.setWelfareInfo(welfareInfo);
        }

        void setMallPrizes(List<WelfareBiz.MallPrizeBean> virtualList, List<WelfareBiz.MallPrizeBean> entityList) {
            normalFragment.setPrizes(virtualList, entityList);
            // The multi-person fragment takes both lists through setVirtualPrizes, the normal one
            // through setPrizes.
            multiPersonFragment.setVirtualPrizes(virtualList, entityList);
        }

        void refreshPages() {
            normalFragment.refresh();
            multiPersonFragment.refreshPrizes();
        }

        void setConditions(List<WelfareBiz.WelfarePublicBean> data) {
            normalFragment.setConditions(data);
            multiPersonFragment.setConditions(data);
        }
    }

    /**
     * Both fragments get the new info and are reset before the null check, so even a null result
     * clears both pages. With null, the previously stored info is kept and the main page shows.
     * With a null or empty gift list, the main page also shows. Otherwise the list is refreshed,
     * and it becomes visible only if turnToIfNeed is true.
     */
    @Override
    public void setWelfareInfoBean(WelfareBiz.WelfareInfoBean welfareInfo, boolean turnToIfNeed) {
        pagerAdapter.setWelfareInfo(welfareInfo);
        pagerAdapter.resetPages();
        if(welfareInfo == null) {
            showMainPage();
        } else {
            this.welfareInfo = welfareInfo;
            if(welfareInfo.gifts == null || welfareInfo.gifts.isEmpty()) {
                showMainPage();
            } else {
                showWelfareList(welfareInfo, turnToIfNeed);
            }
        }
    }

    @Override
    public void setMallPrize(List<WelfareBiz.MallPrizeBean> virtualList, List<WelfareBiz.MallPrizeBean> entityList) {
        pagerAdapter.setMallPrizes(virtualList, entityList);
    }

    @Override
    public void showEmpty() {
        // An empty result makes both fragments refresh, the multi-person one through
        // refreshPrizes.
        pagerAdapter.refreshPages();
    }

    @Override
    public void setCondition(List<WelfareBiz.WelfarePublicBean> condition) {
        pagerAdapter.setConditions(condition);
    }

    /**
     * Restarts the presenter first, then resets both pages.
     */
    @Override
    public void onRefresh() {
        presenter.start();
        pagerAdapter.resetPages();
    }

    @Override
    public void onKeyboardShown(int height) {
        // Only whether a keyboard is up matters; the height is not stored.
        keyboardShown = true;
    }

    @Override
    public void onKeyboardHidden() {
        keyboardShown = false;
    }

    /**
     * Unsubscribes from pushes so a detached view no longer reloads. The keyboard listener is
     * removed only when setup has run, which a non-null rootLayout and keyboardListener indicate.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PushManager.getInstance().removeWelfareListener(this);
        if(rootLayout != null && getViewTreeObserver() != null && keyboardListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
    }

    @Override
    public void onShow() {
        showMainPage();
    }

    @Override
    public void onHide() {
        // Hiding switches to the record sub-page on tab 2.
        showRecordPage(2);
    }

    /**
     * Page 1 returns to the main page; any other value reloads welfare info with true.
     */
    @Override
    public void onPageChanged(int page) {
        if(page == 1) {
            showMainPage();
        } else {
            presenter.loadWelfareInfo(true);
        }
    }
}
