/*
 * Shows the onboarding recommendation screen with items from OnboardManager and marks it shown as
 * soon as it is built. A submit saves the chosen RecommendInfo as JSON in preferences, posts a
 * change event and reports the count. A logged-in user also has the choice sent through
 * OnboardManager.submitFollow, and the screen closes on that callback. A guest has the unselected
 * items removed, and the screen closes at once.
 */
package com.pridatra.videoliveplatform.onboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.util.AppPreferences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class OnBoardRecommendActivity extends BaseNoFragmentActivity implements OnBoardRecommendLayout.OnActionListener, OnboardManager.OnboardListener {

    /**
     * Static and shared process-wide; set once the layout is built and never cleared here.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard_recommend);
        initLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        pandaApp.getStatisticService().reportEvent(pandaApp, "choosecate", RbiCode.ACTION_SHOW, "");
    }

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OnBoardRecommendActivity.class);
        context.startActivity(intent);
    }

    private void initLayout() {
        OnBoardRecommendLayout view = (OnBoardRecommendLayout) findViewById(R.id.layout_recommend);
        view.setOnActionListener(this);
        view.setInfo(OnboardManager.getInstance().getRecommendInfo());
        // Recorded when the screen is built, so skipping or leaving also counts as shown.
        AppPreferences.markOnboardRecommendShown(getApplicationContext());
        initialized.set(true);
    }

    @Override
    public void onSubmit(RecommendInfo info) {
        if (pandaApp.getAccountService().isLogin()) {
            OnboardManager.getInstance().submitFollow(pandaApp, info, this);
        } else {
            // Removes unselected items in place through the iterator, which avoids
            // ConcurrentModificationException. The JSON saved next then holds only the chosen
            // items; in the logged-in branch it keeps all of them.
            Iterator<RecommendInfo.RecommendItem> iterator = info.models.iterator();
            while (iterator.hasNext()) {
                RecommendInfo.RecommendItem model = iterator.next();
                if (!model.isDefault()) {
                    iterator.remove();
                }
            }
        }
        // 保存用户选中的recommend信息到本地
        AppPreferences.saveOnboardLocaleConf(appContext, GsonUtils.toJson(info));
        // Posted after the preference write, so receivers reading the stored conf see the new
        // data.
        de.greenrobot.event.EventBus.getDefault().post(new MessageEvent2("ONBOARD_LOCALE_DATA_CHANGE", "", true));
        pandaApp.getStatisticService().reportEvent(pandaApp, "&number=" + countSelected(info) + "&e_name=" + info.getSelectedIds(), "10084", "");
        // Logged-in users stay here until onFollowSuccess or onFollowFailure finishes the screen.
        if (!pandaApp.getAccountService().isLogin()) {
            finish();
        }
    }

    private int countSelected(RecommendInfo info) {
        int selected = 0;
        for (RecommendInfo.RecommendItem model : info.models) {
            if (model.isDefault()) {
                selected++;
            }
        }
        return selected;
    }

    @Override
    public void onSkip() {
        pandaApp.getStatisticService().reportEvent(pandaApp, "", "10085", "");
        finish();
    }

    @Override
    public void onFollowSuccess() {
        finish();
    }

    @Override
    public void onFollowFailure() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with submitFollow(..., this), which hands this activity to the manager as its
        // listener.
        OnboardManager.getInstance().detachListener();
    }
}
