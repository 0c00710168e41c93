package tv.panda.hudong.xingyan.list.presenter;

import dagger.internal.Factory;

/**
 * Each get() builds a new XYListPresenter; create() always returns the one shared factory.
 */
public final class XYListPresenterFactory implements Factory<XYListPresenter> {
    private static final XYListPresenterFactory instance = new XYListPresenterFactory();

    @Override
    public XYListPresenter get() {
        return newInstance();
    }

    public  XYListPresenter newInstance() {
        return new XYListPresenter();
    }

    public static Factory<XYListPresenter> create() {
        return instance;
    }
}
