/*
 * Same toolbar and status bar setup as BaseActivity, but on a plain FragmentActivity, with no back
 * text view and no finish hook. setContentView caches the toolbar, title, subtitle and shadow
 * views. onStart requires the status bar view, builds the ImmersionBar and applies the visibility
 * hooks, and onDestroy releases the bar.
 */
package tv.panda.live.view;

import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import tv.panda.live.util.ActivityUtils;
import tv.panda.live.util.R;

public class BaseFragmentActivity extends FragmentActivity {


    private View mViewStatusBar;

    private TextView mToolbarTitle;

    private TextView mToolbarSubTitle;

    private Toolbar mToolbar;

    private View mViewShadow;//底下的黑线

    public ImmersionBar mImmersionBar;//沉浸式处理工具

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Without this toolbar id, every toolbar field stays null and onStart skips all toolbar
        // handling.
        mToolbar = (Toolbar) findViewById(R.id.app_common_toolbar_layout);
        if (mToolbar != null) {
            mToolbarTitle = (TextView) findViewById(R.id.app_common_tv_toolbar_title);
            mToolbarSubTitle = (TextView) findViewById(R.id.app_common_tv_toolbar_subtitle);
            //底下的黑线
            mViewShadow = findViewById(R.id.toolbar_shadow);
            // Only the custom title view gets the activity title; the Toolbar is not made an
            // action bar here, so there is no built-in title to turn off.
            if (mToolbarTitle != null) {
                mToolbarTitle.setText(getTitle());
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mViewStatusBar = findViewById(R.id.view_common_status_bar);
        // The layout must contain view_common_status_bar, or onStart throws.
        if (mViewStatusBar == null) {
            throw new NullPointerException(getString(R.string.pl_libutil_toolbar_null_tip_text));
        }

        // Unlike BaseActivity, this runs on every onStart, so each start builds a new ImmersionBar
        // and replaces mImmersionBar.
        initImmersionBar();

        if (getToolbar() != null) {
            if (isShowToolbar()) {
                if (mToolbar.getVisibility() != View.VISIBLE) {
                    mToolbar.setVisibility(View.VISIBLE);
                }
            } else {
                if (mToolbar.getVisibility() != View.GONE) {
                    mToolbar.setVisibility(View.GONE);
                }
            }

            if (isShowToolbarBottomLine()) {
                if (mViewShadow != null && mViewShadow.getVisibility() != View.VISIBLE) {
                    mViewShadow.setVisibility(View.VISIBLE);
                }
            } else {
                if (mViewShadow != null && mViewShadow.getVisibility() != View.GONE) {
                    mViewShadow.setVisibility(View.GONE);
                }
            }

            // The navigation icon is shown by default; an override returning false removes both
            // the icon and its listener.
            if (isShowBacking()) {
                showBack();
            } else {
                hideBack();
            }

        }
    }

    /**
     * 隐藏返回按钮
     */
    private void hideBack() {

        final Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
        }

    }

    /**
     * 显示返回按钮
     */
    private void showBack() {
        final Toolbar toolbar = getToolbar();
        if (toolbar != null) {

            toolbar.setNavigationIcon(R.drawable.pl_libutil_common_back_icon);
            // When isChangeToolbarBackEvent returns true, the icon is set but the subclass must
            // attach its own click listener.
            if (!isChangeToolbarBackEvent()) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.beforeExit(BaseFragmentActivity.this);
                        onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * 获取 ToolBar 实例
     */
    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void initImmersionBar() {
        //在BaseFragmentActivity里初始化
        mImmersionBar = ImmersionBar.with(this);
        //设置共同沉浸式样式
        mImmersionBar.statusBarView(mViewStatusBar).statusBarDarkFont(true, 0.2f).init();
    }

    public TextView getToolbarTitle() {
        return mToolbarTitle;
    }

    public TextView getToolbarSubTitle() {
        return mToolbarSubTitle;
    }

    /**
     * @param title 设置标题
     */
    public void setToolBarTitle(CharSequence title) {
        // This sets the centre title view and, unlike BaseActivity, also accepts null or empty
        // text.
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        }
    }

    /**
     * 是否显示返回按钮,默认：true，显示
     */
    public boolean isShowBacking() {
        return true;
    }

    /**
     * 是否显示toolbar，默认：true 显示
     */
    public boolean isShowToolbar() {
        return true;
    }

    /**
     * 是否改变返回事件，默认：false,由 BaseFragmentActivity 处理
     */
    public boolean isChangeToolbarBackEvent() {
        return false;
    }

    /**
     * 是否显示toolbar下面灰色阴影
     */
    public boolean isShowToolbarBottomLine() {
        return true;
    }

    @Override
    protected void onDestroy() {
        //在BaseFragmentActivity里销毁
        if (mImmersionBar != null) {
            // The bar is released and the field nulled before super.onDestroy runs.
            mImmersionBar.destroy();
        }
        mImmersionBar = null;
        super.onDestroy();
    }

}
