package tv.panda.hudong.xingyan.list.presenter;

import dagger.internal.Factory;

/**
 * Each get() builds a new ListPresenter2; create() always returns the one shared factory.
 */
public final class ListPresenterFactory2 implements Factory<ListPresenter2> {
    private static final ListPresenterFactory2 instance = new ListPresenterFactory2();

    @Override
    public ListPresenter2 get() {
        return newInstance();
    }

    public  ListPresenter2 newInstance() {
        return new ListPresenter2();
    }

    public static Factory<ListPresenter2> create() {
        return instance;
    }
}
