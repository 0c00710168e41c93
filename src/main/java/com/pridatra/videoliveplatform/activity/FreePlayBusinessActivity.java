/*
 * Shows the status of two free-data offers and opens the screens that order or activate them.
 * refreshStatus decides which sections are visible and what their status text says. It runs in
 * onResume and again when EventBus delivers a status_changed message, so the screen follows
 * changes made on the pages it opens. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.config.DawangkaKeys;
import com.pridatra.videoliveplatform.config.SdkSwitches;
import com.pridatra.videoliveplatform.dataplan.DataPlanManager;
import com.pridatra.videoliveplatform.dataplan.Order4DataPlanActivity;
import com.pridatra.videoliveplatform.dataplan.event.EventMessage;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import de.greenrobot.event.EventBus;

import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.PreferenceUtils2;

public final class FreePlayBusinessActivity extends BaseNoFragmentActivity implements View.OnClickListener {
    private View wangsuContainer;
    private View dawangkaContainer;

    private View wangsuButton;
    private View dawangkaBuyButton;
    private View dawangkaEnableButton;

    private TextView wangsuStatusText;
    private TextView dawangkaStatusText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_play_integrate);
        initViews();
        setClickListeners();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshStatus();
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        wangsuContainer = findViewById(R.id.ll_wangsu_container);
        dawangkaContainer = findViewById(R.id.ll_dawangka_container);
        wangsuButton = findViewById(R.id.ll_wangsu);
        dawangkaBuyButton = findViewById(R.id.ll_dawangka_buy);
        dawangkaEnableButton = findViewById(R.id.ll_dawangka_enable);

        wangsuStatusText = (TextView) findViewById(R.id.tv_wangsu_status);
        dawangkaStatusText = (TextView) findViewById(R.id.tv_dawangka_status);
    }

    private void setClickListeners() {
        wangsuButton.setOnClickListener(this);
        dawangkaBuyButton.setOnClickListener(this);
        dawangkaEnableButton.setOnClickListener(this);
    }

    /**
     * The first section shows only when the SDK switch, the feature flag and the availability
     * check all pass; when hidden, its status text is cleared. The second section depends on a
     * config flag, and its label comes from a stored preference that counts as not active when
     * never written.
     */
    private void refreshStatus() {
        if (isDataPlanAvailable()) {
            wangsuContainer.setVisibility(View.VISIBLE);

            if (DataPlanManager.isTrafficEnabled()) {
                wangsuStatusText.setText(R.string.data_plan_ordered);
            } else {
                wangsuStatusText.setText(R.string.data_plan_not_ordered);
            }
        } else {
            wangsuContainer.setVisibility(View.GONE);
            wangsuStatusText.setText("");
        }
        if (ConfigManager.isDawangkaEnabled()) {
            dawangkaContainer.setVisibility(View.VISIBLE);
            boolean bEnabled = PreferenceUtils2.getDefaultBoolean(this, DawangkaKeys.statusKey, false);
            if (bEnabled) {
                dawangkaStatusText.setText("已激活");
            } else {
                dawangkaStatusText.setText("未激活");
            }
        } else {
            dawangkaContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View view) {
        // Taps are ignored when they come as a double click, with no view, or while the activity
        // is finishing; the view is matched by identity against the stored buttons.
        if (!LiveRoomNavigator.isDoubleClick() && view != null && !isFinishing()) {
            if (view == wangsuButton) {
                Intent intent = new Intent(this, Order4DataPlanActivity.class);
                startActivity(intent);
            } else if (view == dawangkaBuyButton) {
                // The buy tap is reported to the statistics service with fixed event values before
                // the page opens.
                pandaApp.getStatisticService().reportEvent(pandaApp, "10112", "&type=1");
                Intent intent = new Intent(this, WebDetailActivity.class);
                intent.putExtra("link", "https://m.10010.com/queen/tencent/panda.html?channel=54");
                // Both web pages are opened with disable_swipe set.
                intent.putExtra("disable_swipe", true);
                startActivity(intent);
            } else if (view == dawangkaEnableButton) {
                Intent intent = new Intent(this, WebDetailActivity.class);
                intent.putExtra("link", "https://m.liveplatform.example/tencent_big_card_user.html");
                intent.putExtra("disable_swipe", true);
                startActivity(intent);
            }
        }
    }

    /**
     * EventBus calls this on the main thread by its method-name convention, so views can be
     * updated directly; other events are ignored.
     */
    public void onEventMainThread(EventMessage dpEvent) {
        if (dpEvent != null && "status_changed".equals(dpEvent.event)) {
            refreshStatus();
        }
    }

    private boolean isDataPlanAvailable() {
        return SdkSwitches.isDataPlanEnabled() && DataPlanManager.isFeatureEnabled() && DataPlanManager.isWspxAvailable();
    }

    /**
     * Despite the name, this opens a web page in WebDetailActivity, not this activity.
     */
    public static void lauchActivity(final Context context) {
        Intent intent = new Intent(context, WebDetailActivity.class);
        intent.putExtra("link", "https://m.liveplatform.example/free_watch.html");
        intent.putExtra("disable_swipe", true);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the bus holds no reference to the activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
