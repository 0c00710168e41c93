/*
 * A Dagger module that supplies a new FollowPresenter on each request.
 */
package tv.panda.hudong.xingyan.playback.di.module;

import dagger.Module;
import dagger.Provides;

import tv.panda.hudong.xingyan.playback.presenter.FollowPresenter;

@Module
public class PlaybackAnchorModule {
    @Provides
    FollowPresenter providePlaybackAnchorPresenter() {
        return new FollowPresenter();
    }

}
