package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.Module;
import dagger.Provides;

import tv.panda.hudong.xingxiu.liveroom.presenter.GiftAndParcelPanelPresenter;

/**
 * Supplies a new GiftAndParcelPanelPresenter on every request; it needs no arguments.
 */
@Module
public class MiscModule {

    @Provides
    GiftAndParcelPanelPresenter provideLiveHelper() {
        return new GiftAndParcelPanelPresenter();
    }
}
