/*
 * Adapts LiveRoomViewModule to Dagger's Factory interface. get() calls provideViewHelper, which
 * asks the module for a HostInfoLoader and throws a NullPointerException if it gets null.
 */
package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.panda.hudong.xingxiu.liveroom.presenter.HostInfoLoader;

public final class LiveRoomViewModuleProvideFactory implements Factory<HostInfoLoader> {

    private final LiveRoomViewModule module;

    @Override
    public HostInfoLoader get() {
        return provideViewHelper();
    }

    public LiveRoomViewModuleProvideFactory(LiveRoomViewModule module) {
        // Runs only with assertions enabled; otherwise a null module fails at the first get().
        assert module != null;
        this.module = module;
    }

    public HostInfoLoader provideViewHelper() {
        return Preconditions.checkNotNull(module.provideViewHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HostInfoLoader> create(LiveRoomViewModule module) {
        return new LiveRoomViewModuleProvideFactory(module);
    }
}
