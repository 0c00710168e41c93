/*
 * Draws a custom status-bar area. ImmersionBar makes the system bar transparent on KitKat and
 * later, or fits system windows on older versions, and a themed image fills the top strip.
 * Subclasses call initStatusBar after their layout is set, so that the fl_bar and iv_bar views
 * exist. onResume then reloads the theme drawable into iv_bar each time the screen returns. The
 * bar is released in onDestroy, and the soft keyboard is hidden on finish.
 */
package com.pridatra.videoliveplatform.fleet.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.data.model.FleetThemeHelper;

import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.KeyboardUtils;

public class BaseFleetNoFragmentActivity extends BaseNoFragmentActivity {
    /**
     * Subclasses can set this to false so that refreshStatusBar never loads the theme image.
     */
    protected boolean statusBarImageEnabled = true;

    protected ImmersionBar immersionBar;
    protected View barLayout;
    protected ImageView barImage;

    protected ViewGroup contentRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root view of the content frame gives the window's top-level view.
        this.contentRoot = (ViewGroup)this.findViewById(android.R.id.content).getRootView();
        this.initImmersionBar();
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        // Returning false leaves status-bar colouring to ImmersionBar.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.refreshStatusBar();
    }

    public void refreshStatusBar() {
        // barImage stays null until initStatusBar runs, so no image loads before then.
        if (this.barImage != null && this.statusBarImageEnabled) {
            this.imageService.loadImage(this.barImage, FleetThemeHelper.getThemeDrawable(this), "", false);
        }
    }

    protected void initStatusBar() {
        this.barLayout = this.findViewById(R.id.fl_bar);
        this.barImage = (ImageView)this.findViewById(R.id.iv_bar);
        // Below KitKat the bar is not transparent, so the image keeps its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // bar image covers the status bar plus 42dp
            int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
            // -1 is MATCH_PARENT. For example, a 72px status bar plus 42dp, which is 126px on a 3x
            // screen, gives a height of 198px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, statusBarHeight + DisplayUtils.dp2px(this, 42.0f));
            this.barImage.setLayoutParams(params);
        }
    }

    private void initImmersionBar() {
        this.immersionBar = ImmersionBar.with(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.immersionBar.transparentStatusBar().init();
        } else {
            this.immersionBar.fitsSystemWindows(true).init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.immersionBar != null) {
            this.immersionBar.destroy();
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard before the activity closes, on every finish call that reaches this
        // override.
        KeyboardUtils.hideSoftInput(this);
        super.finish();
    }
}
