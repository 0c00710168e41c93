/*
 * Shows the full category list and the user's custom category, both supplied by the shared
 * CategoryDataManager. It registers as that manager's listener during view setup, starts a load
 * chosen by login state, and switches between the list and a LoadStatusView as results arrive. The
 * custom category is reread on every resume; on destroy the activity unregisters and resets the
 * manager.
 */
package com.pridatra.videoliveplatform.onboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;

import java.util.List;

import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.uikit.views.LoadStatusView;

public class AllCategoryActivity extends BaseNoFragmentActivity implements CategoryDataManager.CategoryDataListener, LoadStatusView.OnRetryListener {

    private AllCategoryLayout categoryLayout;
    private LoadStatusView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_category);
        setToolbarNavigationIcon(R.drawable.btn_title_back);

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a show event under "allcate" each time the screen starts, not only on creation.
        pandaApp.getStatisticService().report(pandaApp, "allcate", RbiCode.ACTION_SHOW, "");
    }

    private void initViews() {
        categoryLayout = (AllCategoryLayout) findViewById(R.id.layout_all_category);
        statusView = (LoadStatusView) findViewById(R.id.load_status_view);
        statusView.setCallBack(this);

        // Registering before loadCategoryData lets callbacks from that first load reach this
        // screen.
        CategoryDataManager.getInstance(pandaApp).addListener(this);

        loadCategoryData();
    }

    private void loadCategoryData() {
        // Logged-in users go through refresh, guests through refreshAllCategories; onRetry reuses
        // the same choice.
        if (pandaApp.getAccountService().isLoggedIn()) {
            CategoryDataManager.getInstance(pandaApp).refresh();
        } else {
            CategoryDataManager.getInstance(pandaApp).refreshAllCategories();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rereads on each resume so a custom category set on the manager while another screen was
        // on top appears on return; guests get the locally cached one.
        if (pandaApp.getAccountService().isLoggedIn()) {
            categoryLayout.setCustomCategory(CategoryDataManager.getInstance(pandaApp).getCustomCategory());
        } else {
            categoryLayout.setCustomCategory(CategoryDataManager.getInstance(pandaApp).loadCachedCustomCategory());
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AllCategoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onAllCategoriesLoaded(List<GameCateItemInfo.MainCate> data) {
        // An empty list shows the empty state with its fixed message and hides the layout;
        // otherwise the layout gets the data and is shown. data must not be null.
        if (data.isEmpty()) {
            statusView.showEmpty("\u6682\u65e0\u6570\u636e");
            statusView.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.GONE);
        } else {
            categoryLayout.setCategories(data);
            statusView.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadError(String errorMsg) {
        statusView.showLoading();
        statusView.setVisibility(View.VISIBLE);
        categoryLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCustomCategoryLoaded(GameCateItemInfo.MainCate data) {
        categoryLayout.setCustomCategory(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters before calling reset on the shared manager, so this destroyed screen gets no
        // further callbacks.
        CategoryDataManager.getInstance(pandaApp).removeListener(this);
        CategoryDataManager.getInstance(pandaApp).reset();
    }

    @Override
    public void onRetry() {
        loadCategoryData();
    }
}
