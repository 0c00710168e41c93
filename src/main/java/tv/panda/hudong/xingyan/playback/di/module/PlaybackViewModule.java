/*
 * A Dagger module that supplies a new PlaybackCommentPresenter on each request.
 */
package tv.panda.hudong.xingyan.playback.di.module;

import dagger.Module;
import dagger.Provides;

import tv.panda.hudong.xingyan.playback.presenter.PlaybackCommentPresenter;

@Module
public class PlaybackViewModule {
    @Provides
    PlaybackCommentPresenter provideContentPresenter() {
        return new PlaybackCommentPresenter();
    }

}
