package tv.panda.core.mvp.presenter;

import tv.panda.core.mvp.view.MvpView;

/**
 * A presenter bound to one view at a time: the view attaches itself when it comes up and detaches
 * when it goes away.
 */
public interface MvpPresenter<V extends MvpView> {

    void attachView(V view);

    /**
     * @param retainInstance true when the view goes away only for a configuration change
     */
    void detachView(boolean retainInstance);
}
