package tv.panda.core.mvp.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.uikit.fragment.BaseFragment;

/**
 * A fragment with a presenter: created once the fragment's view exists (its views, and the arguments that
 * initViews reads, are there by then), attached while that view exists.
 */
public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends BaseFragment implements MvpView {

    protected P presenter;

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView(getActivity() != null && getActivity().isChangingConfigurations());
        }
        super.onDestroyView();
    }
}
