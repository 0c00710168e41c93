/*
 * Base activity that wires a shared toolbar layout and an immersive status bar for its subclasses.
 * setContentView looks up the toolbar and its title, subtitle, back-text and shadow views. onStart
 * then requires a status bar view, sets up ImmersionBar once, and applies the visibility and
 * back-button behaviour chosen by the overridable is... hooks. onDestroy releases the
 * ImmersionBar, and both back clicks and finish call ActivityUtils.beforeExit before leaving.
 */
package tv.panda.live.view;

import android.support.annotation.LayoutRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;

import tv.panda.live.util.ActivityUtils;
import tv.panda.live.util.R;

public class BaseActivity extends AppCompatActivity {

    private View statusBarView;
    private AppCompatTextView toolbarTitle;
    private AppCompatTextView toolbarSubTitle;
    private AppCompatTextView toolbarBack;
    private Toolbar toolbar;
    private View toolbarShadow;

    public ImmersionBar immersionBar;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // If the layout has no view with this id, the toolbar child lookups are skipped and those
        // fields stay null. getToolbar then returns null and onStart skips all toolbar handling.
        toolbar = (Toolbar) findViewById(R.id.app_common_toolbar_layout);
        if (toolbar != null) {
            toolbarTitle = (AppCompatTextView) findViewById(R.id.app_common_tv_toolbar_title);
            toolbarSubTitle = (AppCompatTextView) findViewById(R.id.app_common_tv_toolbar_subtitle);
            toolbarBack = (AppCompatTextView) findViewById(R.id.tv_app_common_tv_toolbar_back);
            // Registering the Toolbar as the support action bar lets getSupportActionBar below
            // return it.
            setSupportActionBar(toolbar);
            //底下的黑线
            toolbarShadow = findViewById(R.id.toolbar_shadow);
            if (toolbarTitle != null) {
                // The custom title view shows the activity title, and the built-in ActionBar title
                // is turned off so the text is not drawn twice. Without a custom title view, the
                // built-in title stays on.
                toolbarTitle.setText(getTitle());
                final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(false); // 隐藏默认标题
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        statusBarView = findViewById(R.id.view_common_status_bar);

        // Every layout used with this class must include view_common_status_bar; otherwise onStart
        // fails with a NullPointerException carrying a resource message.
        if (statusBarView == null) {
            throw new NullPointerException(getString(R.string.pl_libutil_toolbar_null_tip_text));
        }

        // This runs only once per instance: a later onStart, such as after returning from another
        // activity, reuses the existing bar until onDestroy clears it. It must come after
        // statusBarView is found, because initImmersionBar passes that view to ImmersionBar.
        if (immersionBar == null) {
            initImmersionBar();
        }

        // Visibility is changed only when it differs from the wanted state. The wanted state comes
        // from the overridable hooks below, whose defaults show the toolbar, shadow and navigation
        // icon and hide the back text view.
        if (getToolbar() != null) {
            if (isShowToolbar()) {
                if (toolbar.getVisibility() != View.VISIBLE) {
                    toolbar.setVisibility(View.VISIBLE);
                }
            } else {
                if (toolbar.getVisibility() != View.GONE) {
                    toolbar.setVisibility(View.GONE);
                }
            }

            if (isShowToolbarBottomLine()) {
                if (toolbarShadow != null && toolbarShadow.getVisibility() != View.VISIBLE) {
                    toolbarShadow.setVisibility(View.VISIBLE);
                }
            } else {
                if (toolbarShadow != null && toolbarShadow.getVisibility() != View.GONE) {
                    toolbarShadow.setVisibility(View.GONE);
                }
            }

            if (isShowBacking()) {
                showBack();
            } else {
                hideBack();
            }
            // 设置返回按钮
            if (isShowBackView()) {
                toolbarBack.setVisibility(View.VISIBLE);
                toolbarBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.beforeExit(BaseActivity.this);
                        BaseActivity.this.onBackPressed();
                    }
                });
            } else {
                toolbarBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 隐藏返回按钮
     */
    public void hideBack() {
        final Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(null);
            toolbar.setNavigationOnClickListener(null);
        }
    }

    /**
     * 显示返回按钮
     */
    public void showBack() {
        final Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.pl_libutil_common_back_icon);
            // A subclass that returns true from isChangeToolbarBackEvent gets the icon but no
            // listener here, so it must set its own navigation click handling.
            if (!isChangeToolbarBackEvent()) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.beforeExit(BaseActivity.this);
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
        return toolbar;
    }

    public void initImmersionBar() {
        //在BaseActivity里初始化
        immersionBar = ImmersionBar.with(this);
        //设置共同沉浸式样式
        immersionBar.statusBarView(statusBarView).statusBarDarkFont(true, 0.2f).init();
    }

    public AppCompatTextView getToolbarTitle() {
        return toolbarTitle;
    }

    public AppCompatTextView getToolbarSubTitle() {
        return toolbarSubTitle;
    }


    /**
     * @param title 返回按钮上显示的文字
     */
    public void setToolBarTitle(CharSequence title) {

        // A null or empty title is ignored, keeping the current text; the text goes to the back
        // view, not to toolbarTitle.
        if (toolbarBack != null && !TextUtils.isEmpty(title)) {
            toolbarBack.setText(title);
        }
    }

    /**
     * 是否显示toolbar下面灰色阴影
     */
    public boolean isShowToolbarBottomLine() {
        return true;
    }


    /**
     * 是否显示toolbar，默认：true 显示
     */
    public boolean isShowToolbar() {
        return true;
    }

    /**
     * 是否显示返回按钮,默认：true，显示
     */
    public boolean isShowBacking() {
        return true;
    }

    /**
     * 是否改变返回事件，默认：false,由 BaseActivity 处理
     */
    public boolean isChangeToolbarBackEvent() {
        return false;
    }

    /**
     * 是否显示返回按钮,默认：false，不显示
     */
    public boolean isShowBackView() {
        return false;
    }

    @Override
    protected void onDestroy() {
        //在BaseActivity里销毁
        if (immersionBar != null) {
            // The bar is destroyed and the field cleared before super.onDestroy runs.
            immersionBar.destroy();
        }
        immersionBar = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        // beforeExit runs ahead of the real finish on every finish call, not only on back clicks.
        ActivityUtils.beforeExit(this);
        super.finish();
    }
}
