/*
 * Wires DanmuPlayView injection through a two-step chain. The context provider reads the Context
 * stored in the module, and the player provider passes that Context back into the module to build
 * a DanmakuPlayer. Callers must call builder(), then module(...) with a non-null module, then
 * build(). Skipping module(...) makes build() throw. inject then hands the view to a members
 * injector that pulls a player from this chain.
 */
package tv.panda.hudong.xingyan.playback.di.component;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.playback.danmaku.DanmakuPlayer;
import tv.panda.hudong.xingyan.playback.di.module.DanmuManagerFactory;
import tv.panda.hudong.xingyan.playback.di.module.DanmuPlayViewModule;
import tv.panda.hudong.xingyan.playback.di.module.ProvideContextFactory;
import tv.panda.hudong.xingyan.playback.view.component.DanmuPlayView;
import tv.panda.hudong.xingyan.playback.view.component.DanmuPlayViewMembersInjector;

public final class DanmuPlayViewComponentImpl implements DanmuPlayViewComponent {
  private Provider<Context> contextProvider;

  private Provider<DanmakuPlayer> danmuManagerProvider;

  private MembersInjector<DanmuPlayView> danmuPlayViewMembersInjector;

  private DanmuPlayViewComponentImpl(DanmuPlayViewComponentBuilder builder) {
    // The assert only runs when JVM assertions are enabled; initialize relies on builder.module
    // already being checked by build().
    assert builder != null;
    initialize(builder);
  }

  public static DanmuPlayViewComponentBuilder builder() {
    return new DanmuPlayViewComponentBuilder();
  }

  private void initialize(final DanmuPlayViewComponentBuilder builder) {

    // This is created first because the player factory below takes it as a dependency.
    this.contextProvider = ProvideContextFactory.create(builder.module);

    // The factory is unscoped, so each request builds a new DanmakuPlayer from a freshly fetched
    // Context.
    this.danmuManagerProvider =
        DanmuManagerFactory.create(builder.module, contextProvider);

    this.danmuPlayViewMembersInjector =
        DanmuPlayViewMembersInjector.create(danmuManagerProvider);
  }

  @Override
  public void inject(DanmuPlayView danmuPlayView) {
    danmuPlayViewMembersInjector.injectMembers(danmuPlayView);
  }

  public static final class DanmuPlayViewComponentBuilder {
    private DanmuPlayViewModule module;

    private DanmuPlayViewComponentBuilder() {}

    public DanmuPlayViewComponent build() {
      if (module == null) {
        // This builder cannot fall back to a default, because DanmuPlayViewModule's only
        // constructor needs a DanmuPlayView.
        throw new IllegalStateException(DanmuPlayViewModule.class.getCanonicalName()
            + " must be set");
      }
      return new DanmuPlayViewComponentImpl(this);
    }

    public DanmuPlayViewComponentBuilder module(DanmuPlayViewModule module) {
      // A null module is rejected here with a NullPointerException instead of surfacing later in
      // build().
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
