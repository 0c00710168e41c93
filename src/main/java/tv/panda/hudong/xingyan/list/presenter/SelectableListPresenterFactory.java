/*
 * Supplies SelectableListPresenter through Dagger's Factory interface: create returns one shared
 * factory, and each get call builds a new presenter with the package-private constructor.
 */
package tv.panda.hudong.xingyan.list.presenter;

import dagger.internal.Factory;

public final class SelectableListPresenterFactory
    implements Factory<SelectableListPresenter> {
  private static final SelectableListPresenterFactory INSTANCE =
      new SelectableListPresenterFactory();

  @Override
  public SelectableListPresenter get() {
    return newInstance();
  }

  public static Factory<SelectableListPresenter> create() {
    return INSTANCE;
  }

  public SelectableListPresenter newInstance() {
    return new SelectableListPresenter();
  }
}
