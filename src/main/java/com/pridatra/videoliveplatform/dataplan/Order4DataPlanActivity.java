/*
 * Shows a TMWebView order page, first starting the data plan service without the config flag
 * check. The web view's load callbacks drive the state views: a failed load shows the error view
 * and hides the page, a finished load reveals the page, and onRefresh clears the failure flag and
 * reloads. Going back opens the main screen when this is the last activity in its task, and page
 * statistics bracket onStart and onStop.
 */
package com.pridatra.videoliveplatform.dataplan;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.tm.sdk.webview.TMWebView;

import java.util.List;

import tv.panda.uikit.activity.BaseNoFragmentActivity;

public class Order4DataPlanActivity extends BaseNoFragmentActivity {
    /**
     * Set by a failed load and cleared only by onRefresh; it keeps the error view up if a finish
     * callback follows a failure.
     */
    protected boolean loadFailed = false;
    private TMWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);
        DataPlanManager.initServiceUnchecked(this.getApplicationContext());

        setContentView(R.layout.activity_order_for_dataplan);

        initViews();
        webView.setListener(new TMWebView.Listener() {
            @Override
            public void onWebViewStartLoad(TMWebView tmWebView, String s) {

            }

            @Override
            public void onWebViewFinishLoad(TMWebView tmWebView, String s) {
                showContent();
            }

            @Override
            public void onWebViewFailLoad(String s) {
                showLoadError();
            }
        });
        // The first load starts after the listener is attached, so its finish or fail callback is
        // handled.
        onRefresh();
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Order4DataPlanActivity.this.onBackPressed();
            }
        });

        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));
        webView = (TMWebView) findViewById(R.id.webview_order);
    }

    @Override
    protected void onDestroy() {
        webView.onDestroy();
        super.onDestroy();
    }

    public void showLoadError() {
        hideAllStateViews();
        showErrorView();
        webView.setVisibility(View.INVISIBLE);
        loadFailed = true;
    }

    public void showContent() {
        if (!loadFailed) {
            hideErrorView();
        }
        hideLoadingView();
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRefresh() {
        loadFailed = false;
        webView.loadUrl();
    }

    @Override
    public void onBackPressed() {
        // Checked before super.onBackPressed finishes this activity, while it still counts in the
        // task.
        returnToMainIfLastTask();
        super.onBackPressed();
    }

    // Opens the main screen when this activity is the only one left in the task
    private void returnToMainIfLastTask() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The first entry is taken as the current task; a count of 1 means going back would leave
        // that task empty.
        List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(10);
        if (appTask != null && appTask.size() > 0) {
            ActivityManager.RunningTaskInfo cinfo = appTask.get(0);
            if (cinfo.numActivities == 1) {
                MainFragmentActivity.launchActivity(this);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        statisticService.onPageStart(this.getApplicationContext(), pandaApp);
    }

    @Override
    protected void onStop() {
        statisticService.onPageEnd(this.getApplicationContext(), pandaApp);
        super.onStop();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, Order4DataPlanActivity.class);
        context.startActivity(intent);
    }
}
