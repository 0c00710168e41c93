/*
 * Fragment base class that inflates a layout once, finds its loading view, content view and error
 * and empty stubs, and maps LceView callbacks onto visibility changes through LceViews.
 * onCreateView inflates and binds on the first call. On later calls it detaches and returns the
 * same view, so bindViews and initViews run only once per instance. The error and empty views
 * start null and are inflated from their stubs the first time they are shown, then reused. A click
 * on the error view calls onRetry, which reloads with event 0.
 */
package tv.panda.core.mvp.view.lce;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import tv.panda.core.R;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpFragment;

/**
 * 普通Fragment基类，包含对子布局的预处理
 */
public abstract class MvpLceFragment<CV extends View, V extends LceView, P extends MvpPresenter<V>> extends MvpFragment<V, P> implements LceView {

    /**
     * errorView and emptyView stay null until showErrorState or showEmptyState inflates them;
     * loadingView is set by bindViews.
     */
    protected View loadingView, errorView, emptyView;
    protected CV contentView;

    private ViewStub emptyStub;
    private ViewStub errorStub;

    //fragment的主体View
    protected View fragmentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //避免重复创建
        if (fragmentView != null) {
            //如果fragmentView已经被创建，判断父容器是否为空，非空先释放
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            // A retained view may still be attached to the container from the previous creation;
            // it must be removed first, because a view that already has a parent cannot be added
            // to another.
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        } else {
            //如果第一次Oncreate，inflate主体View，获取Loading，显示内容，错误，缺省状态的Layout
            //原则上最好不要去findView整个Layout的所有控件，拖慢速度
            fragmentView = inflater.inflate(getLayoutId(), null);
            // Runs before initViews, so subclass setup can use the bound fields; any missing id
            // throws here.
            bindViews(fragmentView);
            //只在创建的时候才执行此方法
            initViews(fragmentView);
        }

        return fragmentView;
    }

    /**
     * Looks up the four required views by id and throws NullPointerException for the first one
     * missing, in the order loading, content, error, empty.
     */
    protected void bindViews(View fragmentView) {
        loadingView = fragmentView.findViewById(R.id.layout_loading);
        contentView = (CV) fragmentView.findViewById(R.id.layout_content);
        emptyStub = (ViewStub) fragmentView.findViewById(R.id.layout_empty);
        errorStub = (ViewStub) fragmentView.findViewById(R.id.layout_error);


        if (loadingView == null) {
            throw new NullPointerException("Loading view is null! Have you specified a loading view in your layout xml file?" + " You have to give your loading View the id R.id.layout_loading");
        }
        if (contentView == null) {
            throw new NullPointerException("Content view is null! Have you specified a content view in your layout xml file?" + " You have to give your content View the id R.id.layout_content");
        }
        if (errorStub == null) {
            throw new NullPointerException("Error view is null! Have you specified a error view in your layout xml file?" + " You have to give your error View the id R.id.layout_error");
        }

        if (emptyStub == null) {
            throw new NullPointerException("Error view is null! Have you specified a empty view in your layout xml file?" + " You have to give your error View the id R.id.layout_empty");
        }
    }

    protected abstract void initViews(View fragmentView);

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * LceView的实现的方法
     *
     * @param loadEvent
     */
    @Override
    public void showLoading(int loadEvent) {
        // Only event 0 switches to the loading state; for any other event the current screen is
        // left as it is.
        if (loadEvent == 0) {
            LceViews.showLoading(loadingView, contentView, errorView, emptyView);
        }
    }

    @Override
    public void showContent() {
        LceViews.showContent(loadingView, contentView, errorView, emptyView);
    }

    /**
     * Hook for errors reported with event 2; it does nothing by default, so those errors change no
     * state view unless a subclass overrides it.
     */
    protected void onError4(Throwable throwable) {

    }

    /**
     * Reloads with event 0, so showLoading shows the loading view again for the retry.
     */
    protected void onRetry() {
        loadData(0);
    }

    @Override
    public void showError(Throwable throwable, int loadEvent) {
        // Event 2 goes to the onError4 hook; every other value, including 0 and 1, shows the full
        // error state.
        if (loadEvent == 2) {
            onError4(throwable);
        } else {
            showErrorState();
        }
    }

    public void showEmpty() {
        showEmptyState();
    }

    public void showEmptyState() {
        // A ViewStub can be inflated only once, so the inflated view is kept in the field and
        // reused on later calls.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
        }
        LceViews.showEmpty(loadingView, contentView, errorView, emptyView);
    }

    public void showErrorState() {
        // The error layout is inflated and given its retry click listener only on first use; later
        // calls just change visibility.
        if (errorView == null) {
            errorView = errorStub.inflate();
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
        }
        // emptyView may still be null here, which LceViews tolerates.
        LceViews.showError(loadingView, contentView, errorView, emptyView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
