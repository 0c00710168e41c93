/*
 * Base for fan-group MVP activities that replaces the default status bar with an ImmersionBar
 * setup and an optional image header. onCreate finds the window's root view and creates
 * statusBarManager. Subclasses call initStatusBarViews after setting their layout, and each
 * onResume then loads the default bar image into that header. A themed image from
 * applyStatusBarThemeAt therefore lasts only until the next resume.
 */
package com.pridatra.videoliveplatform.fleet.base;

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

/**
 * ============================================================
 * <p>
 * 粉丝团Activity的基类. 在里面封装好状态栏之类需要经常使用的内容.
 * </p>
 * ============================================================
 */

public abstract class BaseFleetMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends MvpActivity<V, P> {

    //======================================================================================
    //===================================顶部状态栏的响应内容=====================================
    //======================================================================================
    @Override
    protected boolean isDefaultStatusBarEnabled() {
        // Turns off the parent's default status bar so the ImmersionBar setup below controls it
        // instead.
        return false;
    }

    //加一个根视图
    public ViewGroup rootView;

    //顶部的状态栏需要背景的话就显示出来
    protected View statusBarView;
    protected ImageView statusBarImage;
    protected ImmersionBar statusBarManager;

    protected void applyDefaultStatusBar(){
        // Stays null, and no image loads, until a subclass calls initStatusBarViews with a layout
        // that holds R.id.iv_bar.
        if (statusBarImage != null){
            imageService.loadImage(statusBarImage, FleetThemeHelper.getDefaultBarImage(this), "", false);
        }
    }

    protected void applyStatusBarThemeAt(int position){
        if (statusBarImage != null){
            imageService.loadImage(statusBarImage, FleetThemeHelper.getBarImage(this, position), "", false);
        }
    }

    //在resume()方法里面设置状态栏
    @Override
    protected void onResume() {
        super.onResume();
        applyDefaultStatusBar();
    }

    protected void initStatusBarViews(){
        statusBarView = findViewById(R.id.fl_bar);
        statusBarImage = (ImageView)findViewById(R.id.iv_bar);

        //修正statusBarImage的高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below KITKAT the layout height is left alone. From KITKAT on, the header spans 42dp
            // plus the status bar; for example, if 42dp converts to 126px and the bar is 72px, the
            // image is 198px tall. R.id.iv_bar must exist, or setLayoutParams is called on null.
            int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(this, 42.0F) + statusBarHeight);
            statusBarImage.setLayoutParams(params);
        }
    }

    /**
     * 设置活动状态栏的颜色, 必须在{@link #initImmersionBar()}之后调用
     * @param colorId R.color.your_color id
     */
    protected void setStatusBarColor(@ColorRes int colorId) {
        // statusBarManager is only assigned in onCreate, so a call made earlier fails on a null
        // reference.
        statusBarManager.a(colorId).b();
    }

    /**
     * 子类可用statusBarManager进行进一步的初始化, 以进一步支持沉浸式的实现
     */
    private void initImmersionBar() {
        statusBarManager = ImmersionBar.with(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarManager.a().b();
        } else {
            statusBarManager.a(true).b();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化ViewGroup
        rootView = (ViewGroup)findViewById(android.R.id.content);
        // getRootView climbs from the content frame to the topmost view of the window, and that is
        // what rootView holds afterwards.
        rootView = (ViewGroup)rootView.getRootView();
        initImmersionBar();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if onCreate never reached initImmersionBar.
        if (statusBarManager != null) {
            statusBarManager.c();
        }
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before finishing, while the window is still there.
        KeyboardUtils.hideSoftInput(this);
        super.finish();
    }

}
