/*
 * A Dagger factory that delegates to PlayFragmentModule.provideFragmentPresenter, returning a new
 * DanmuPresenter per call and failing on null.
 */
package tv.panda.hudong.xingyan.playback.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.panda.hudong.xingyan.playback.presenter.DanmuPresenter;

public final class ProvideFragmentPresenterFactory implements Factory<DanmuPresenter> {
  private final PlayFragmentModule module;

  public ProvideFragmentPresenterFactory(PlayFragmentModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DanmuPresenter get() {
    // A null result from the module raises a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideFragmentPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DanmuPresenter> create(PlayFragmentModule module) {
    return new ProvideFragmentPresenterFactory(module);
  }
}
