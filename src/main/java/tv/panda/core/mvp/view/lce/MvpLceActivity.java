/*
 * Activity base class that finds a screen's loading view, content view and error and empty
 * ViewStubs as soon as its content is set. onContentChanged runs after setContentView and stores
 * these four views in fields for subclasses and LceView callbacks. If any of the four ids is
 * missing from the layout it throws at once, so a layout error shows up when the activity is
 * created rather than later. The stubs are only looked up here; nothing in this class inflates
 * them.
 */
package tv.panda.core.mvp.view.lce;

import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewStub;

import tv.panda.core.R;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;

/**
 * 普通Activity的最上级基类，包含对子View的一些预处理
 */
public abstract class MvpLceActivity<CV extends View, V extends LceView, P extends MvpPresenter<V>> extends MvpActivity<V, P> implements LceView {

    /**
     * Set in onContentChanged; these fields stay null until setContentView has run.
     */
    protected View loadingView;
    protected CV contentView;

    private ViewStub emptyStub;
    private ViewStub errorStub;

    @CallSuper
    @Override
    public void onContentChanged() {//获取所有子View
        super.onContentChanged();
        loadingView = findViewById(R.id.layout_loading);
        // An unchecked cast to the subclass's content view type; a layout whose content view has a
        // different class fails only when the field is used as CV.
        contentView = (CV) findViewById(R.id.layout_content);
        // Kept as ViewStubs so the empty and error layouts cost nothing until they are first
        // shown.
        emptyStub = (ViewStub) findViewById(R.id.layout_empty);
        errorStub = (ViewStub) findViewById(R.id.layout_error);

        // Fails fast, so any code that runs later can rely on all four views being non-null.
        if (loadingView == null) {
            throw new NullPointerException("Loading view is null! Have you specified a loading view in your layout xml file?" + " You have to give your loading View the id R.id.loadingView");
        }
        if (contentView == null) {
            throw new NullPointerException("Content view is null! Have you specified a content view in your layout xml file?" + " You have to give your content View the id R.id.contentView");
        }
        if (errorStub == null) {
            throw new NullPointerException("Error view is null! Have you specified a error view in your layout xml file?" + " You have to give your error View the id R.id.errorView");
        }

        if (emptyStub == null) {
            throw new NullPointerException("Error view is null! Have you specified a empty view in your layout xml file?" + " You have to give your error View the id R.id.errorView");
        }
    }

}
