/*
 * Dagger module that holds one ChatFragment and passes it to a new ChatPresenter each time a
 * ChatPresenter is provided.
 */
package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.Module;
import dagger.Provides;

import tv.panda.hudong.xingxiu.liveroom.presenter.ChatPresenter;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.ChatFragment;

@Module
public class ChatModule {

    private ChatFragment fragment;
    public ChatModule(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Provides
    ChatPresenter provideChatSession() {
        return new ChatPresenter(fragment);
    }
}
