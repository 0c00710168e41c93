package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.Module;
import dagger.Provides;

import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomDialogs;

/**
 * Supplies a new LiveRoomDialogs on every request; it needs no arguments.
 */
@Module
public class MiscModule {

    @Provides
    LiveRoomDialogs provideLiveHelper() {
        return new LiveRoomDialogs();
    }
}
