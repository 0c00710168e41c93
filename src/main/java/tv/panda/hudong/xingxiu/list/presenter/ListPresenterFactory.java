/*
 * Dagger factory that returns a new ListPresenter on each get; create hands out one shared
 * factory, and DaggerListComponent caches its result per component.
 */
package tv.panda.hudong.xingxiu.list.presenter;

import dagger.internal.Factory;

public final class ListPresenterFactory implements Factory<ListPresenter> {
  private static final ListPresenterFactory INSTANCE = new ListPresenterFactory();

  @Override
  public ListPresenter get() {
    return newInstance();
  }

  public ListPresenter newInstance() {
    return new ListPresenter();
  }

  public static Factory<ListPresenter> create() {
    return INSTANCE;
  }
}
