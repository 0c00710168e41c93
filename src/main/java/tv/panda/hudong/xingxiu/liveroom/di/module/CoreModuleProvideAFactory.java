/*
 * Supplies ChatListPresenter from CoreModule's provideCoreService. get() delegates to the public
 * provide method, whose null check turns a null result into a NullPointerException.
 */
package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.panda.hudong.xingxiu.liveroom.presenter.ChatListPresenter;

public final class CoreModuleProvideAFactory implements Factory<ChatListPresenter> {

    private final CoreModule module;

    @Override
    public ChatListPresenter get() {
        return provideCoreService();
    }

    public CoreModuleProvideAFactory(CoreModule module) {
        // Enforced only when assertions are on; a null module otherwise fails at the first get().
        assert module != null;
        this.module = module;
    }

    public ChatListPresenter provideCoreService() {
        return Preconditions.checkNotNull(module.provideCoreService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ChatListPresenter> create(CoreModule module) {
        return new CoreModuleProvideAFactory(module);
    }
}
