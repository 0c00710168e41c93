/*
 * A Dagger factory that returns the Context stored in DanmuPlayViewModule and fails on null. It
 * adds no caching of its own.
 */
package tv.panda.hudong.xingyan.playback.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideContextFactory implements Factory<Context> {
  private final DanmuPlayViewModule module;

  public ProvideContextFactory(DanmuPlayViewModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    // If the view had no context when the module was built, a NullPointerException with this
    // message is thrown here.
    return Preconditions.checkNotNull(
        module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(DanmuPlayViewModule module) {
    return new ProvideContextFactory(module);
  }
}
