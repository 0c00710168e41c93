/*
 * A Dagger module, built around a PlaybackVideoInfoView, that supplies a new DanmuPresenter and a
 * new VideoInfoPresenter bound to that view on each request.
 */
package tv.panda.hudong.xingyan.playback.di.module;

import dagger.Module;
import dagger.Provides;

import tv.panda.hudong.xingyan.playback.presenter.DanmuPresenter;
import tv.panda.hudong.xingyan.playback.presenter.VideoInfoPresenter;
import tv.panda.hudong.xingyan.playback.view.PlaybackVideoInfoView;

@Module
public class PlayFragmentModule {
    private PlaybackVideoInfoView view;

    public PlayFragmentModule(PlaybackVideoInfoView view) {
        this.view = view;
    }

    @Provides
    DanmuPresenter provideFragmentPresenter() {
        return new DanmuPresenter();
    }

    @Provides
    VideoInfoPresenter provideViewPresenter() {
        // Every VideoInfoPresenter from this module receives the same stored view, which was
        // passed to the constructor.
        return new VideoInfoPresenter(view);
    }

}
