package tv.panda.core.mvp.presenter;

import tv.panda.core.mvp.view.list.ListView2;

/**
 * The same as {@link ListPresenter}.
 */
public abstract class BaseListPresenter<T, V extends ListView2> extends ListPresenter<T, V> {
}
