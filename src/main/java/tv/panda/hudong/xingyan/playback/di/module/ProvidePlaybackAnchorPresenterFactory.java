/*
 * A Dagger factory that delegates to PlaybackAnchorModule.providePlaybackAnchorPresenter,
 * returning a new FollowPresenter on each call.
 */
package tv.panda.hudong.xingyan.playback.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.panda.hudong.xingyan.playback.presenter.FollowPresenter;

public final class ProvidePlaybackAnchorPresenterFactory implements Factory<FollowPresenter> {
  private final PlaybackAnchorModule module;

  public ProvidePlaybackAnchorPresenterFactory(PlaybackAnchorModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FollowPresenter get() {
    // No instance is cached here; a null from the module throws a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.providePlaybackAnchorPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FollowPresenter> create(PlaybackAnchorModule module) {
    return new ProvidePlaybackAnchorPresenterFactory(module);
  }
}
