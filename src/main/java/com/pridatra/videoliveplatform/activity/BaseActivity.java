/*
 * Base activity that sets up an optional toolbar and an optional swipe-back layout, and reports
 * each resume and pause to the analytics agent. setContentView looks for app_toolbar in the new
 * layout, makes it the support action bar and caches its title view. onTitleChanged then keeps
 * that view in step with the activity title. onDestroy cancels the requests that RequestManager
 * holds for this activity.
 */
package com.pridatra.videoliveplatform.activity;

import android.os.Bundle;
import android.support.v7.app.v;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videolivecore.data.RequestManager;
import com.pridatra.videolivecore.view.SwipeBackLayout;
import com.pridatra.videoliveplatform.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends v {
    /** support toolbar */
    protected Toolbar toolbar;
    /** title view */
    protected TextView titleView;
    /** Swipe back layout */
    protected SwipeBackLayout swipeBackLayout;
    /** Should enable swipe back */
    protected boolean swipeBackEnabled;

    /**
     * Set toolbar's navigation icon
     * 
     * @param resId The resource id of navigation icon
     * @return The tool bar
     */
    protected Toolbar setToolbarNavigationIcon(int resId) {
        // Needs a layout that contains app_toolbar, already set through setContentView, or toolbar
        // is null. A listener set on the toolbar afterwards replaces this back action.
        toolbar.setNavigationIcon(resId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        return toolbar;
    }

    protected void dismissSwipeBack() {
        if (swipeBackLayout != null) {
            swipeBackLayout.dismiss();
        }
    }

    /**
     * Takes effect only if called before this class's onCreate runs, because the flag is read only
     * there.
     */
    protected void setSwipeBackEnabled(boolean enable) {
        swipeBackEnabled = enable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (swipeBackEnabled) {
            swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(2130903288, null);
            swipeBackLayout.attach(this);
        }
    }

    @Override
    protected void onDestroy() {
        // 取消请求
        RequestManager.cancelAll(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View localToolbar = findViewById(R.id.app_toolbar);
        // Layouts without app_toolbar leave toolbar and titleView null. The title update allows
        // for this, but setToolbarNavigationIcon does not.
        if (localToolbar != null) {
            toolbar = (Toolbar) localToolbar;
            setSupportActionBar(toolbar);
            titleView = (TextView) localToolbar.findViewById(R.id.title);
            getSupportActionBar().a(false);
        }
    }
}
