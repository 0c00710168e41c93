/*
 * A Dagger module that supplies a new PlaybackConfigLoader on each request.
 */
package tv.panda.hudong.xingyan.playback.di.module;

import dagger.Module;
import dagger.Provides;

import tv.panda.hudong.xingyan.playback.presenter.PlaybackConfigLoader;

@Module
public class PlayActivityModule {
    @Provides
    PlaybackConfigLoader providePlayPresenter() {
        return new PlaybackConfigLoader();
    }
}
