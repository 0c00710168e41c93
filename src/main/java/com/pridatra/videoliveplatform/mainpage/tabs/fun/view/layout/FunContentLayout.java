/*
 * A vertical layout holding an app bar, a tab strip and a fragment pager for the categories given
 * to setup. setup builds the pager adapter and chooses the first page, preferring a category left
 * in the hosting MainFragmentActivity's pendingTabEvent. While attached, it listens on EventBus
 * for skin load results and recolours the app bar. postCurrentCategory broadcasts the current
 * page's key as an EventNameData, which NearbyFragment compares with its category to scroll up and
 * refresh.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.fun.view.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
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
import tv.panda.videoliveplatform.event.CategoryEvent;

import java.util.List;

import com.pridatra.videoliveplatform.view.FixedViewPager;
import tv.panda.uikit.views.smarttab.SmartTabLayout;

public class FunContentLayout extends LinearLayout {

    /**
     * The constructor's context. setup casts it to MainFragmentActivity, so this layout must live
     * in that activity.
     */
    private Context context;
    private CommonBarLayout commonBar;
    private SmartTabLayout tabLayout;
    private FixedViewPager viewPager;
    private FragmentCategoryAdapter adapter;
    /**
     * Category to open once; it is taken from a pending tab event and cleared as soon as setup has
     * used it.
     */
    private String pendingCategory;

    public FunContentLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public FunContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public FunContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FunContentLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so skin events reach only an
        // attached layout.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.layout_fun_content_internal, this);
        tabLayout = findViewById(R.id.smart_tabs);
        viewPager = findViewById(R.id.fun_pager);
        commonBar = findViewById(R.id.view_cbl);
    }

    /**
     * Builds the pager for the given categories and selects the starting page. A null or empty
     * list leaves the layout untouched.
     */
    public void setup(FragmentManager mgr, List<ColumnLiveItemInfoNew.Data> list) {
        if (list == null || list.size() <= 0) return;
        adapter = new FragmentCategoryAdapter(mgr, list, FragmentDefine.FRAGMENT_TYPE.FUN);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // Starting page taken from the list itself; a pending category below can override it.
        int default_page = ColumnLiveItemInfoNew.getDefaultPage(list, 0);
        // The category of the link or room that turned the main screen to this tab waits there.
        CategoryEvent tabEvent = ((MainFragmentActivity) context).pendingTabEvent;
        // The event is taken only when its message is "SWITCH_TO_FUN_FRAGMENT". It is then cleared
        // from the activity, so it is applied once.
        if (tabEvent != null && "SWITCH_TO_FUN_FRAGMENT".equals(tabEvent.message)) {
            pendingCategory = tabEvent.category;
            ((MainFragmentActivity) context).pendingTabEvent = null;
        }
        if (!TextUtils.isEmpty(pendingCategory)) {
            int pos = adapter.indexOfCate(pendingCategory);
            // A negative index keeps the default page, and the pending category is dropped either
            // way.
            if (pos >= 0) default_page = pos;
            pendingCategory = null;
        }

        // An out-of-range page is ignored and the pager keeps its current item.
        if (default_page < adapter.getCount()) viewPager.setCurrentItem(default_page);

        // Colours the app bar here too, so it matches the skin even if no skin event arrives
        // later.
        applySkin(false);
    }

    public void onEventMainThread(BooleanResult loadSkinEvent) {
        // A null or failed result leaves the current colours in place.
        if (loadSkinEvent == null || !loadSkinEvent.success) return;
        applySkin(true);
    }

    public void applySkin(boolean isEventBus) {
        SkinViews.applyAppbarSkin(commonBar, "fun_appbar_color");
    }

    public void postCurrentCategory() {
        // Nothing is posted until setup has built the adapter.
        if (adapter == null) return;
        int pos = viewPager.getCurrentItem();
        String ename = adapter.getCateKey(pos);
        EventBus.getDefault().post(new EventNameData(ename));
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
