/*
 * A Dagger factory that delegates to PlayActivityModule.providePlayPresenter and returns a new
 * PlaybackConfigLoader per call.
 */
package tv.panda.hudong.xingyan.playback.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.panda.hudong.xingyan.playback.presenter.PlaybackConfigLoader;

public final class ProvidePlayPresenterFactory implements Factory<PlaybackConfigLoader> {
  private final PlayActivityModule module;

  public ProvidePlayPresenterFactory(PlayActivityModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PlaybackConfigLoader get() {
    // Each call re-invokes the module; a null result throws a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.providePlayPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaybackConfigLoader> create(PlayActivityModule module) {
    return new ProvidePlayPresenterFactory(module);
  }
}
