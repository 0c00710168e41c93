package tv.panda.core.mvp.presenter;

import tv.panda.core.mvp.view.list.MvpListView;

/**
 * The same as {@link MvpListPresenter}.
 */
public abstract class ListMvpPresenter<T, V extends MvpListView> extends MvpListPresenter<T, V> {
}
