/*
 * A Dagger factory that builds a DanmakuPlayer by fetching a Context from its provider and passing
 * it to DanmuPlayViewModule.provideDanmuManager. The module and context provider are fixed at
 * construction.
 */
package tv.panda.hudong.xingyan.playback.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.playback.danmaku.DanmakuPlayer;

public final class DanmuManagerFactory implements Factory<DanmakuPlayer> {
  private final DanmuPlayViewModule module;

  private final Provider<Context> contextProvider;

  public DanmuManagerFactory(
      DanmuPlayViewModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DanmakuPlayer get() {
    // The Context is fetched again on every call, and a new player is built each time. If the
    // module returns null, a NullPointerException is thrown with this message.
    return Preconditions.checkNotNull(
        module.provideDanmuManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DanmakuPlayer> create(
      DanmuPlayViewModule module, Provider<Context> contextProvider) {
    return new DanmuManagerFactory(module, contextProvider);
  }
}
