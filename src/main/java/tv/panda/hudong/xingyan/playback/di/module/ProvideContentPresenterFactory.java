/*
 * A Dagger factory that delegates to PlaybackViewModule.provideContentPresenter and rejects a null
 * result. It keeps no instance between calls.
 */
package tv.panda.hudong.xingyan.playback.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.panda.hudong.xingyan.playback.presenter.PlaybackCommentPresenter;

public final class ProvideContentPresenterFactory implements Factory<PlaybackCommentPresenter> {
  private final PlaybackViewModule module;

  public ProvideContentPresenterFactory(PlaybackViewModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PlaybackCommentPresenter get() {
    // Each call asks the module again; if the module returns null, a NullPointerException is
    // thrown with this message.
    return Preconditions.checkNotNull(
        module.provideContentPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaybackCommentPresenter> create(PlaybackViewModule module) {
    return new ProvideContentPresenterFactory(module);
  }
}
