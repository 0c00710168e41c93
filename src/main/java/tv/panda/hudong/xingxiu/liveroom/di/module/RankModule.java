/*
 * Dagger module that holds one RankFragment and passes it to a new RankPresenter each time a
 * RankPresenter is provided.
 */
package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.Module;
import dagger.Provides;

import tv.panda.hudong.xingxiu.liveroom.presenter.RankPresenter;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.RankFragment;

@Module
public class RankModule {

    private RankFragment fragment;
    public RankModule(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Provides
    RankPresenter provideRankHelper() {
        return new RankPresenter(fragment);
    }
}
