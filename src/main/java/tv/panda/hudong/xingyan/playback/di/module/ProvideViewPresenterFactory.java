/*
 * A Dagger factory that delegates to PlayFragmentModule.provideViewPresenter, giving a new
 * VideoInfoPresenter bound to the module's view each call.
 */
package tv.panda.hudong.xingyan.playback.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.panda.hudong.xingyan.playback.presenter.VideoInfoPresenter;

public final class ProvideViewPresenterFactory implements Factory<VideoInfoPresenter> {
  private final PlayFragmentModule module;

  public ProvideViewPresenterFactory(PlayFragmentModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public VideoInfoPresenter get() {
    // The module is asked again on each call; a null result raises a NullPointerException with
    // this message.
    return Preconditions.checkNotNull(
        module.provideViewPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VideoInfoPresenter> create(PlayFragmentModule module) {
    return new ProvideViewPresenterFactory(module);
  }
}
