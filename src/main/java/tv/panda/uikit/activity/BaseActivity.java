/*
 * Base screen that takes shared services from the application, can wrap itself in a swipe-back
 * layout, styles the status bar, wires up a toolbar found by id and reports resume and pause to
 * MobclickAgent. Subclasses set the swipe-back flag and the status-bar hook, and both take effect
 * inside onCreate. setContentView finds the toolbar and its title view, which the toolbar helpers
 * and onTitleChanged then use. On destroy, the net service is asked to cancel requests for this
 * activity.
 */
package tv.panda.uikit.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import tv.panda.uikit.R;
import tv.panda.uikit.views.SwipeBackLayout;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.ImageService;
import tv.panda.videoliveplatform.api.LogService;
import tv.panda.videoliveplatform.api.NetService;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.api.StatisticService;

public class BaseActivity extends AppCompatActivity {
    /**
     * Read only in onCreate, so setSwipeBackEnabled works only if called before
     * BaseActivity.onCreate, for example in a subclass's onCreate before it calls super.
     */
    protected boolean swipeBackEnabled;
    protected SwipeBackLayout swipeBackLayout;
    protected PlayerService accountService;
    protected NetService netService;
    protected LogService logService;
    protected ImageService imageService;
    protected StatisticService statisticService;
    protected AppServices pandaApp;
    protected Context appContext;

    protected Toolbar toolbar;
    protected TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appContext = getApplicationContext();
        // The cast throws ClassCastException unless the application class implements AppServices.
        pandaApp = (AppServices) getApplicationContext();
        netService = pandaApp.getNetService();
        logService = pandaApp.getLogService();
        imageService = pandaApp.getImageService();
        accountService = pandaApp.getAccountService();
        statisticService = pandaApp.getStatisticService();
        super.onCreate(savedInstanceState);
        if (swipeBackEnabled) {
            // Built only when the flag is set; otherwise swipeBackLayout stays null and
            // disableSwipeBack2 does nothing.
            swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.swipe_base, null);
            swipeBackLayout.attachToActivity(this);
        }
        // Runs from API 23 (M), which is the first level that supports a light status bar: a white
        // background with dark icons. A subclass opts out by returning false from
        // shouldSetStatusBarColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldSetStatusBarColor()) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent status flag must be cleared, or the status bar color set above is
            // not drawn.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    protected boolean shouldSetStatusBarColor() {
        return true;
    }

    protected void disableSwipeBack2() {
        if (swipeBackLayout != null) {
            swipeBackLayout.setDisableSwipe();
        }
    }

    /**
     * Toolbar wiring happens only in this layout-id overload; content set through other
     * setContentView overloads is not searched for a toolbar here.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        View toolbarView = findViewById(R.id.toolbar);
        if (toolbarView != null) {
            toolbar = (Toolbar) toolbarView;
            setSupportActionBar(toolbar);

            toolbarTitle = (TextView) toolbarView.findViewById(R.id.toolbar_title);
            // The built-in title is hidden so that the toolbar_title TextView shows the title
            // instead; onTitleChanged keeps that view updated.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Needs a toolbar found by setContentView; toolbar and toolbarTitle are used here without null
     * checks.
     */
    protected Toolbar setupToolbar(int drawableResId, int backgroundResId, int textColor) {
        setToolbarNavigationIcon(drawableResId);
        toolbar.setBackgroundColor(backgroundResId);
        toolbarTitle.setTextColor(textColor);
        return toolbar;
    }

    /**
     * A navigation click finishes the activity; unlike setTitleBackIcon, this method does not
     * check toolbar for null.
     */
    protected Toolbar setToolbarNavigationIcon(int drawableResId) {
        toolbar.setNavigationIcon(drawableResId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        return toolbar;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (toolbarTitle != null)
            toolbarTitle.setText(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause; subclasses that override either method
        // should still call super so the two calls stay balanced.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        pandaApp.getNetService().cancelRequests((Object) this);
        super.onDestroy();
    }

    protected void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    /** Shows the icon as the toolbar's navigation button, which closes the screen. */
    protected void setTitleBackIcon(int iconRes) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(iconRes);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
