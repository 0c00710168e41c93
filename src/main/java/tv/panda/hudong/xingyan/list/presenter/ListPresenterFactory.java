/*
 * Shared Dagger factory instance whose get() creates a fresh ListPresenter on each call, with no
 * members to inject.
 */
package tv.panda.hudong.xingyan.list.presenter;

import dagger.internal.Factory;

public final class ListPresenterFactory implements Factory<ListPresenter> {
    private static final ListPresenterFactory INSTANCE = new ListPresenterFactory();

    @Override
    public ListPresenter get() {
        return newInstance();
    }

    public static Factory<ListPresenter> create() {
        return INSTANCE;
    }

    public ListPresenter newInstance() {
        return new ListPresenter();
    }
}
