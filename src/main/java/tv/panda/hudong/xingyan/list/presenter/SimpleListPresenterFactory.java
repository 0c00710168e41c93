/*
 * Supplies SimpleListPresenter through Dagger's Factory interface: create returns one shared
 * factory, and each get call builds a new presenter.
 */
package tv.panda.hudong.xingyan.list.presenter;

import dagger.internal.Factory;

public final class SimpleListPresenterFactory
    implements Factory<SimpleListPresenter> {
  private static final SimpleListPresenterFactory INSTANCE =
      new SimpleListPresenterFactory();

  @Override
  public SimpleListPresenter get() {
    return newInstance();
  }

  public static Factory<SimpleListPresenter> create() {
    return INSTANCE;
  }

  public SimpleListPresenter newInstance() {
    return new SimpleListPresenter();
  }
}
