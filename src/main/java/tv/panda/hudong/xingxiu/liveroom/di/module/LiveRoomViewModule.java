/*
 * Dagger module that holds one HostInfoView and provides a new HostInfoLoader built around that
 * view on each request.
 */
package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.Module;
import dagger.Provides;

import tv.panda.hudong.xingxiu.liveroom.presenter.HostInfoLoader;
import tv.panda.hudong.xingxiu.liveroom.view.HostInfoView;

@Module
public class LiveRoomViewModule {

    private HostInfoView view;
    public LiveRoomViewModule(HostInfoView view) {
        this.view = view;
    }

    @Provides
    HostInfoLoader provideViewHelper() {
        return new HostInfoLoader(view);
    }
}
