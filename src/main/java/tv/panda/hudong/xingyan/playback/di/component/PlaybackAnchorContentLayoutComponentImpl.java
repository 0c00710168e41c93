/*
 * Implements PlaybackAnchorContentLayoutComponent by feeding a FollowPresenter provider into the
 * members injector for PlaybackAnchorContentLayout. Callers use builder() and then build(), which
 * creates a default PlaybackAnchorModule. The constructor wires the provider and injector once,
 * and each inject call passes the layout to that injector, which requests a presenter.
 */
package tv.panda.hudong.xingyan.playback.di.component;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.playback.di.module.PlaybackAnchorModule;
import tv.panda.hudong.xingyan.playback.di.module.ProvidePlaybackAnchorPresenterFactory;
import tv.panda.hudong.xingyan.playback.presenter.FollowPresenter;
import tv.panda.hudong.xingyan.playback.view.component.PlaybackAnchorContentLayout;
import tv.panda.hudong.xingyan.playback.view.component.PlaybackAnchorContentLayoutMembersInjector;

public final class PlaybackAnchorContentLayoutComponentImpl
    implements PlaybackAnchorContentLayoutComponent {
  private Provider<FollowPresenter> presenterProvider;

  private MembersInjector<PlaybackAnchorContentLayout> playbackAnchorMembersInjector;

  private PlaybackAnchorContentLayoutComponentImpl(
      PlaybackAnchorContentLayoutComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static PlaybackAnchorContentLayoutComponentBuilder builder() {
    return new PlaybackAnchorContentLayoutComponentBuilder();
  }

  private void initialize(final PlaybackAnchorContentLayoutComponentBuilder builder) {

    // The factory is unscoped, so each injected layout receives a new FollowPresenter from
    // providePlaybackAnchorPresenter.
    this.presenterProvider =
        ProvidePlaybackAnchorPresenterFactory.create(builder.module);

    // This depends on presenterProvider being assigned above, because the injector keeps that
    // provider.
    this.playbackAnchorMembersInjector =
        PlaybackAnchorContentLayoutMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(PlaybackAnchorContentLayout layout) {
    playbackAnchorMembersInjector.injectMembers(layout);
  }

  public static final class PlaybackAnchorContentLayoutComponentBuilder {
    private PlaybackAnchorModule module;

    private PlaybackAnchorContentLayoutComponentBuilder() {}

    public PlaybackAnchorContentLayoutComponent build() {
      // The builder has no setter, so module is always null at this point and a new
      // PlaybackAnchorModule is used.
      if (module == null) {
        this.module = new PlaybackAnchorModule();
      }
      return new PlaybackAnchorContentLayoutComponentImpl(this);
    }
  }
}
