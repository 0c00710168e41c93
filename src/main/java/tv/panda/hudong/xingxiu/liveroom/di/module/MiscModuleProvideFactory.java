/*
 * Adapts MiscModule to Dagger's Factory interface; get() and provideLiveHelper lead to the same
 * module call and the same null check.
 */
package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomDialogs;

/**
 * Supplies LiveRoomDialogs through MiscModule; each get() returns a fresh presenter.
 */
public final class MiscModuleProvideFactory implements Factory<LiveRoomDialogs> {
    private final MiscModule module;

    @Override
    public LiveRoomDialogs get() {
        return provideLiveHelper();
    }

    public MiscModuleProvideFactory(MiscModule module) {
        // Enforced only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    public LiveRoomDialogs provideLiveHelper() {
        // A null from the module becomes a NullPointerException carrying this message.
        return Preconditions.checkNotNull(module.provideLiveHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<LiveRoomDialogs> create(MiscModule module) {
        return new MiscModuleProvideFactory(module);
    }
}
