/*
 * Supplies BannerListPresenter through Dagger's Factory interface: create returns one shared
 * factory, and each get call builds a new presenter with the package-private constructor.
 */
package tv.panda.hudong.xingyan.list.presenter;

import dagger.internal.Factory;

public final class BannerListPresenterFactory
    implements Factory<BannerListPresenter> {
  private static final BannerListPresenterFactory INSTANCE =
      new BannerListPresenterFactory();

  @Override
  public BannerListPresenter get() {
    return newInstance();
  }

  public static Factory<BannerListPresenter> create() {
    return INSTANCE;
  }

  public BannerListPresenter newInstance() {
    return new BannerListPresenter();
  }
}
