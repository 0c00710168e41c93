/*
 * Adapts ChatModule to Dagger's Factory interface. get() goes through provideChatSession, which
 * calls the module and throws a NullPointerException with a message if the module returns null.
 */
package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tv.panda.hudong.xingxiu.liveroom.presenter.ChatPresenter;

public final class ChatModuleProvideFactory implements Factory<ChatPresenter> {
    private final ChatModule module;

    @Override
    public ChatPresenter get() {
        return provideChatSession();
    }

    public ChatModuleProvideFactory(ChatModule module) {
        // Checked only when assertions are enabled.
        assert module != null;
        this.module = module;
    }

    public ChatPresenter provideChatSession() {
        return Preconditions.checkNotNull(module.provideChatSession(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ChatPresenter> create(ChatModule module) {
        return new ChatModuleProvideFactory(module);
    }
}
