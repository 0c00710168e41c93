/*
 * Supplies HistoryPresenter through Dagger's Factory interface: create returns one shared factory,
 * and each get call builds a new presenter.
 */
package tv.panda.hudong.xingyan.list.presenter;

import dagger.internal.Factory;

public final class HistoryPresenterFactory implements Factory<HistoryPresenter> {
    private static final HistoryPresenterFactory INSTANCE = new HistoryPresenterFactory();

    @Override
    public HistoryPresenter get() {
        return newInstance();
    }

    public static Factory<HistoryPresenter> create() {
        return INSTANCE;
    }

    public HistoryPresenter newInstance() {
        return new HistoryPresenter();
    }
}
