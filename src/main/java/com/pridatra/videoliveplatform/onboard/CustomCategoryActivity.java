/*
 * Edits the custom category against the full category list, both read from CategoryDataManager on
 * opening and refreshed through its listener callbacks. The toolbar's right button commits the
 * edit: it saves the choice locally, updates the manager, posts a change event and, for a
 * logged-in user, submits it through OnboardManager. A logged-in submit delays finish until
 * onFollowSuccess or onFollowFailure; every other path finishes at the end of the click.
 */
package com.pridatra.videoliveplatform.onboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;
import com.pridatra.videoliveplatform.util.AppPreferences;

import java.util.List;

import de.greenrobot.event.EventBus;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class CustomCategoryActivity extends BaseNoFragmentActivity implements CategoryDataManager.CategoryDataListener,
        OnboardManager.OnboardListener {

    private CustomCategoryLayout categoryLayout;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CustomCategoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_category);
        setToolbarNavigationIcon(R.drawable.btn_title_back);

        initViews();
    }

    private void initViews() {
        categoryLayout = (CustomCategoryLayout) findViewById(R.id.layout_custom_category);
        List<GameCateItemInfo.MainCate> allCategoryData = CategoryDataManager.getInstance(pandaApp).getAllCategories();

        // Logged-in users start from getCustomCategoryCopy; guests start from the cached category,
        // and a null cache leaves the layout without custom data.
        GameCateItemInfo.MainCate mCustomcategoryData = CategoryDataManager.getInstance(pandaApp).getCustomCategoryCopy();
        if (pandaApp.getAccountService().isLoggedIn()) {
            //已登录
            categoryLayout.setCustomCategoryData(mCustomcategoryData);
        } else {
            //未登录
            GameCateItemInfo.MainCate localeCustomcategoryData = CategoryDataManager.getInstance(pandaApp).loadCachedCustomCategory();
            if (localeCustomcategoryData != null) {
                categoryLayout.setCustomCategoryData(localeCustomcategoryData);
            }
        }
        categoryLayout.setAllCategoryData(allCategoryData);

        CategoryDataManager.getInstance(pandaApp).addListener(this);

        findViewById(R.id.toolbar_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFollowing = false;
                GameCateItemInfo.MainCate mainCate = categoryLayout.getCustomCategorydta();
                String rbiNum = "0";
                String rbiEname = "";
                if (mainCate != null) {
                    RecommendInfo info = mainCate.toOnBoardRecommendInfo();
                    // 保存数据到本地
                    AppPreferences.saveOnboardLocaleConf(appContext, GsonUtils.toJson(info));
                    if (pandaApp.getAccountService().isLoggedIn()) {
                        // 已登录提交服务器
                        OnboardManager.getInstance().submitFollow(pandaApp, info, CustomCategoryActivity.this);
                        // Marks that finish must wait for the follow callbacks instead of
                        // happening at the end of this click.
                        isFollowing = true;
                    }
                    CategoryDataManager.getInstance(pandaApp).setCustomCategory(mainCate);

                    // Counts the models in the RecommendInfo; three models give
                    // "&number=3&e_name=" followed by getSelectedIds.
                    rbiNum = String.valueOf(info.models.size());
                    EventBus.getDefault().post(new MessageEvent2("ONBOARD_LOCALE_DATA_CHANGE", "", true));

                    rbiEname = info.getSelectedIds();
                }
                // With no custom category the report still goes out with number 0 and an empty
                // e_name.
                pandaApp.getStatisticService().report(pandaApp, "&number=" + rbiNum + "&e_name=" + rbiEname,
                        "10088", "");

                if (!isFollowing) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onAllCategoriesLoaded(List<GameCateItemInfo.MainCate> data) {
        categoryLayout.setAllCategoryData(data);
    }

    @Override
    public void onLoadError(String errorMsg) {

    }

    @Override
    public void onCustomCategoryLoaded(GameCateItemInfo.MainCate data) {
        categoryLayout.setCustomCategoryData(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CategoryDataManager.getInstance(pandaApp).removeListener(this);
        // Besides leaving the category manager, detaches the OnboardManager listener that
        // submitFollow was given.
        OnboardManager.getInstance().detachListener();
    }

    @Override
    public void onFollowSuccess() {
        // Both follow outcomes close the screen, since the choice was already saved and set on the
        // manager before submitting.
        finish();
    }

    @Override
    public void onFollowFailure() {
        finish();
    }
}
