/*
 * Implements PlayFragmentComponent by building two providers from the same PlayFragmentModule, one
 * for DanmuPresenter and one for VideoInfoPresenter. Both providers are passed to the PlayFragment
 * members injector. The module must be set through module(...) before build(), or build() throws.
 * The constructor then wires everything once, and each inject call delegates to the injector.
 */
package tv.panda.hudong.xingyan.playback.di.component;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.playback.di.module.PlayFragmentModule;
import tv.panda.hudong.xingyan.playback.di.module.ProvideFragmentPresenterFactory;
import tv.panda.hudong.xingyan.playback.di.module.ProvideViewPresenterFactory;
import tv.panda.hudong.xingyan.playback.presenter.DanmuPresenter;
import tv.panda.hudong.xingyan.playback.presenter.VideoInfoPresenter;
import tv.panda.hudong.xingyan.playback.view.fragment.PlayFragment;
import tv.panda.hudong.xingyan.playback.view.fragment.PlayFragmentMembersInjector;

public final class PlayFragmentComponentImpl implements PlayFragmentComponent {
  private Provider<DanmuPresenter> fragmentPresenterProvider;

  private Provider<VideoInfoPresenter> viewPresenterProvider;

  private MembersInjector<PlayFragment> playFragmentMembersInjector;

  private PlayFragmentComponentImpl(PlayFragmentComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static PlayFragmentComponentBuilder builder() {
    return new PlayFragmentComponentBuilder();
  }

  private void initialize(final PlayFragmentComponentBuilder builder) {

    // Each request calls provideFragmentPresenter and gets a new DanmuPresenter; no instance is
    // cached.
    this.fragmentPresenterProvider =
        ProvideFragmentPresenterFactory.create(builder.module);

    // Each VideoInfoPresenter from this provider is constructed with the PlaybackVideoInfoView
    // stored in the module, so all of them share that one view.
    this.viewPresenterProvider = ProvideViewPresenterFactory.create(builder.module);

    // The argument order must match the create parameters of PlayFragmentMembersInjector: the
    // DanmuPresenter provider first, then the VideoInfoPresenter provider.
    this.playFragmentMembersInjector =
        PlayFragmentMembersInjector.create(
            fragmentPresenterProvider, viewPresenterProvider);
  }

  @Override
  public void inject(PlayFragment fragment) {
    playFragmentMembersInjector.injectMembers(fragment);
  }

  public static final class PlayFragmentComponentBuilder {
    private PlayFragmentModule module;

    private PlayFragmentComponentBuilder() {}

    public PlayFragmentComponent build() {
      if (module == null) {
        // There is no default module here, because PlayFragmentModule needs a
        // PlaybackVideoInfoView to construct.
        throw new IllegalStateException(PlayFragmentModule.class.getCanonicalName()
            + " must be set");
      }
      return new PlayFragmentComponentImpl(this);
    }

    public PlayFragmentComponentBuilder module(PlayFragmentModule module) {
      // A null module fails at once with a NullPointerException.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
