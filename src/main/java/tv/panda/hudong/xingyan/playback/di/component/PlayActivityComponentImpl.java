/*
 * Implements PlayActivityComponent with one provider of PlaybackConfigLoader, which is held in a
 * field named presenterProvider, feeding the members injector for PlayActivity. Callers use
 * builder() and then build(). build() supplies a default PlayActivityModule, and the constructor
 * wires the provider and injector once. Each inject call delegates to that injector.
 */
package tv.panda.hudong.xingyan.playback.di.component;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.playback.di.module.PlayActivityModule;
import tv.panda.hudong.xingyan.playback.di.module.ProvidePlayPresenterFactory;
import tv.panda.hudong.xingyan.playback.presenter.PlaybackConfigLoader;
import tv.panda.hudong.xingyan.playback.view.activity.PlayActivity;
import tv.panda.hudong.xingyan.playback.view.activity.PlayActivityMembersInjector;

public final class PlayActivityComponentImpl implements PlayActivityComponent {
  private Provider<PlaybackConfigLoader> presenterProvider;

  private MembersInjector<PlayActivity> playActivityMembersInjector;

  private PlayActivityComponentImpl(PlayActivityComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static PlayActivityComponentBuilder builder() {
    return new PlayActivityComponentBuilder();
  }

  private void initialize(final PlayActivityComponentBuilder builder) {

    // The factory is unscoped, so each request calls providePlayPresenter and gets a new
    // PlaybackConfigLoader.
    this.presenterProvider = ProvidePlayPresenterFactory.create(builder.module);

    this.playActivityMembersInjector =
        PlayActivityMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(PlayActivity playActivity) {
    playActivityMembersInjector.injectMembers(playActivity);
  }

  public static final class PlayActivityComponentBuilder {
    private PlayActivityModule module;

    private PlayActivityComponentBuilder() {}

    public PlayActivityComponent build() {
      // There is no setter for module on this builder, so this branch always runs and creates a
      // new PlayActivityModule.
      if (module == null) {
        this.module = new PlayActivityModule();
      }
      return new PlayActivityComponentImpl(this);
    }
  }
}
