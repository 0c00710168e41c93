/*
 * Builds a dialog lazily the first time show() is called. It inflates the subclass layout, lets
 * the subclass bind its views, wraps the view in a DialogView with the optional animation and
 * theme, and then applies window attributes. Subclasses supply the layout and the view setup, and
 * may override the attributes. Before the first show, dismissDialog() does nothing and isShowing()
 * reports false.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public abstract class BaseDialog {

    protected DialogView mDialogView;
    public Context mContext;
    /**
     * -1 is the value kept when a constructor does not receive an animation or theme; both are
     * passed straight to DialogView.
     */
    private int mAnimationId = -1;
    private int mThemeResId = -1;

    public BaseDialog(Context context) {
        mContext = context;
    }

    public BaseDialog(Context context, int themeResId) {
        mContext = context;
        mThemeResId = themeResId;
    }

    public BaseDialog(Context context, int animationId, int themeResId) {
        this(context, themeResId);
        mAnimationId = animationId;
    }

    protected boolean mIsFirstInit = true;

    /**
     * The order matters: initView runs before mDialogView exists, so subclasses must not touch it
     * there, while initDialogAttribute runs last and can rely on views bound in initView.
     */
    protected void init() {
        View view = View.inflate(mContext, getLayoutId(), null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initView(view);
        mDialogView = new DialogView(mContext, view, mAnimationId, mThemeResId);
        initDialogAttribute(mDialogView);
    }

    /**
     * 获取布局id，第一次展示时使用
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 根据布局id进行view初始化
     */
    protected abstract void initView(View contentView);

    /**
     * 初始化dialog属性
     */
    protected void initDialogAttribute(DialogView dialogView) {
        dialogView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogView.setCanceledOnTouchOutside(true);
    }

    /**
     * 展示dialog
     */
    public void show() {
        // Construction happens only once, so later calls reuse the same DialogView and never
        // re-inflate or re-apply attributes.
        if (mDialogView == null && mIsFirstInit) {
            mIsFirstInit = false;
            init();
        }
        mDialogView.showDialog();
    }

    /**
     * 退出dialog
     */
    public void dismissDialog() {
        if (mDialogView != null) {
            mDialogView.dismissDialog();
        }
    }

    /**
     * dialog是否在显示
     */
    public boolean isShowing() {
        return (mDialogView != null ? mDialogView.isShowing() : false);
    }

    public DialogView getDialogView() {
        return mDialogView;
    }
}
