/*
 * Adds status bar handling and a themed bar image to MVP activities. onCreate saves the window's
 * root view and sets up an ImmersionBar: transparent on KitKat and later, fitting system windows
 * on older releases. onDestroy releases that bar. Subclasses call initBarViews once their layout
 * is set, and the bar image is then reloaded from the current theme on each onResume. finish hides
 * the soft keyboard first.
 */
package com.pridatra.videoliveplatform.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetThemeHelper;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.core.mvp.view.MvpView;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.KeyboardUtils;

public abstract class BaseStatusBarMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P>
{
    /**
     * Set in onCreate and reused by setStatusBarColor; it stays null until onCreate runs, which is
     * why onDestroy checks it.
     */
    protected ImmersionBar statusBar;
    protected View barLayout;
    protected ImageView barImage;
    public ViewGroup rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getRootView climbs past the content frame to the top of the hierarchy, so rootView is
        // the whole window tree and not just the layout.
        rootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
        initStatusBar();
    }

    @Override
    protected boolean shouldSetStatusBarColor()
    {
        // Returning false leaves status bar colouring to the ImmersionBar set up in initStatusBar.
        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading on each resume picks up a theme change made while another screen was in front;
        // nothing happens until initBarViews has set barImage.
        refreshBarImage();
    }

    protected void refreshBarImage()
    {
        if (barImage != null)
        {
            imageService.loadImage(barImage, FleetThemeHelper.getThemeDrawable(this), "", false);
        }
    }

    /**
     * Uses the theme drawable at the given index in place of the current theme; the index goes to
     * FleetThemeHelper unchecked.
     */
    protected void loadBarImage(int index)
    {
        if (barImage != null)
        {
            imageService.loadImage(barImage, FleetThemeHelper.getThemeDrawableAt(this, index), "", false);
        }
    }

    /**
     * Call this only after a layout containing fl_bar and iv_bar has been set, because both views
     * are looked up by id.
     */
    protected void initBarViews()
    {
        barLayout = findViewById(R.id.fl_bar);
        barImage = (ImageView) findViewById(R.id.iv_bar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // The bar image extends under the translucent status bar
            int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
            // The height is 42dp plus the status bar, e.g. 84px + 48px = 132px at density 2 with a
            // 48px status bar. FrameLayout params are used, so iv_bar's parent is expected to be a
            // FrameLayout.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 42f) + statusBarHeight);
            barImage.setLayoutParams(params);
        }
    }

    protected void setStatusBarColor(@ColorRes int resid)
    {
        // Needs onCreate to have run first, because statusBar is created there.
        statusBar.statusBarColor(resid).init();
    }

    private void initStatusBar()
    {
        statusBar = ImmersionBar.with(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            statusBar.transparentStatusBar().init();
        }
        else
        {
            statusBar.fitsSystemWindows(true).init();
        }
    }

    @Override
    protected void onDestroy()
    {
        // The base teardown runs first and the ImmersionBar is released after it.
        super.onDestroy();
        if (statusBar != null)
        {
            statusBar.destroy();
        }
    }

    @Override
    public void finish()
    {
        KeyboardUtils.hideKeyboard(this);
        super.finish();
    }
}
