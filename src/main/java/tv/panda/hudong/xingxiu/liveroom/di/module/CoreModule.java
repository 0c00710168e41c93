/*
 * Stateless Dagger module that provides a new ChatListPresenter and a new WhisperPresenter, each
 * built with no arguments.
 */
package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.Module;
import dagger.Provides;

import tv.panda.hudong.xingxiu.liveroom.presenter.ChatListPresenter;
import tv.panda.hudong.xingxiu.liveroom.presenter.WhisperPresenter;

@Module
public class CoreModule {

    @Provides
    ChatListPresenter provideCoreService() {
        return new ChatListPresenter();
    }

    @Provides
    WhisperPresenter provideCoreInfo() {
        return new WhisperPresenter();
    }
}
