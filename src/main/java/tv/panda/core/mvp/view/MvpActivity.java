package tv.panda.core.mvp.view;

import android.os.Bundle;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.uikit.activity.BaseNoFragmentActivity;

/**
 * An activity with a presenter (created and attached in onCreate, detached in onDestroy) and the
 * loading, empty and error state views of {@link BaseNoFragmentActivity}.
 */
public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseNoFragmentActivity implements MvpView {

    protected P presenter;

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView(isChangingConfigurations());
        }
        super.onDestroy();
    }
}
