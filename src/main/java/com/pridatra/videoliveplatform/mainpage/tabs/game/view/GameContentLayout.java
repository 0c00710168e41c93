/*
 * Hosts the game tab's category pager. setup builds a FragmentCategoryAdapter over the category
 * list, ties the tabs to the pager and picks the starting page. It prefers a category requested
 * before setup, either through selectCate or through a pending switch event left on
 * MainFragmentActivity. After setup, selectCate jumps straight to a category, and postCurrentCate
 * broadcasts the current page's key so the matching category page can react. While attached to a
 * window, the layout listens on EventBus and reapplies the app bar skin when a skin load succeeds.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.game.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.adapter.FragmentCategoryAdapter;
import com.pridatra.videoliveplatform.adapter.FragmentDefine;
import com.pridatra.videoliveplatform.mainpage.base.data.EventNameData;
import com.pridatra.videoliveplatform.mainpage.skin.model.BooleanResult;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinViews;
import com.pridatra.videoliveplatform.mainpage.view.CommonBarLayout;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;

import de.greenrobot.event.EventBus;

import java.util.List;

import com.pridatra.videoliveplatform.view.FixedViewPager;
import tv.panda.uikit.views.smarttab.SmartTabLayout;
import tv.panda.videoliveplatform.event.CategoryEvent;

public class GameContentLayout extends LinearLayout {

    private SmartTabLayout smartTabs;
    private FixedViewPager viewPager;
    private CommonBarLayout commonBar;
    private FragmentCategoryAdapter adapter;
    private Context context;
    /**
     * Holds a category asked for before the adapter existed; setup consumes it and sets it back to
     * null.
     */
    private String pendingCate;

    public GameContentLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public GameContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GameContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @TargetApi(21)
    public GameContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registration is paired with the unregister call in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.layout_game_content_internal, this);
        smartTabs = (SmartTabLayout) findViewById(R.id.smart_tabs);
        viewPager = (FixedViewPager) findViewById(R.id.game_pager);
        commonBar = (CommonBarLayout) findViewById(R.id.view_cbl);
    }

    public void setup(FragmentManager mgr, List<ColumnLiveItemInfoNew.Data> list) {
        // A null or empty list leaves the pager without an adapter, so later selectCate calls keep
        // storing a pending category.
        if (list == null || list.size() <= 0) return;
        adapter = new FragmentCategoryAdapter(mgr, list, FragmentDefine.FRAGMENT_TYPE.GAME);
        viewPager.setAdapter(adapter);
        smartTabs.setViewPager(viewPager);
        int default_page = ColumnLiveItemInfoNew.getDefaultPage(list, 0);
        // The category of the link that turned the main screen to this tab waits there.
        CategoryEvent tabEvent = ((MainFragmentActivity) context).pendingTabEvent;
        // The activity's event is cleared once taken, so it applies to a single setup. A matching
        // event overrides any category stored earlier by selectCate.
        if (tabEvent != null && "SWITCH_TO_GAME_FRAGMENT".equals(tabEvent.message)) {
            pendingCate = tabEvent.category;
            ((MainFragmentActivity) context).pendingTabEvent = null;
        }
        // A pending category the adapter cannot find keeps the default page, but it is dropped all
        // the same. For example, with default page 0 and the pending category at index 3, the
        // pager opens on page 3.
        if (!TextUtils.isEmpty(pendingCate)) {
            int pos = adapter.indexOfCate(pendingCate);
            if (pos >= 0) {
                default_page = pos;
            }
            pendingCate = null;
        }
        // This guards against a default index past the last page.
        if (default_page < adapter.getCount()) {
            viewPager.setCurrentItem(default_page);
        }
        applySkin(false);
    }

    public void applySkin(boolean isEventBus) {
        SkinViews.applyAppbarSkin(commonBar, "game_appbar_color");
    }

    public void onEventMainThread(BooleanResult loadSkinEvent) {
        if (loadSkinEvent != null && loadSkinEvent.success) {
            applySkin(true);
        }
    }

    public void selectCate(String cate) {
        if (adapter != null) {
            int pos = adapter.indexOfCate(cate);
            if (pos >= 0 && pos < adapter.getCount()) {
                // The page change is posted, so it runs on the pager's thread after the current
                // pass.
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        viewPager.setCurrentItem(pos);
                    }
                });
            }
        } else {
            pendingCate = cate;
        }
    }

    public void postCurrentCate() {
        if (adapter != null) {
            int pos = viewPager.getCurrentItem();
            // The current page's category key is posted as EventNameData; GameCateFragment and
            // MoreGameCateFragment act only when it equals their ename.
            String ename = adapter.getCateKey(pos);
            EventBus.getDefault().post(new EventNameData(ename));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
