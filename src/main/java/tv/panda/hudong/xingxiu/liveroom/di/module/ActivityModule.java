package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.Module;
import dagger.Provides;

import tv.panda.hudong.xingxiu.liveroom.presenter.RoomActions;
import tv.panda.hudong.xingxiu.liveroom.view.activity.XXLiveRoomActivityImpl;

/**
 * Keeps the activity and both listeners and passes them to every RoomActions in this order:
 * activity, live-state listener, activity listener.
 */
@Module
public class ActivityModule {

    private XXLiveRoomActivityImpl activity;
    private RoomActions.LiveStateListener firstListener;
    private RoomActions.ActivityListener secondListener;

    public ActivityModule(XXLiveRoomActivityImpl activity, RoomActions.LiveStateListener firstListener, RoomActions.ActivityListener secondListener) {
        this.activity = activity;
        this.firstListener = firstListener;
        this.secondListener = secondListener;
    }

    @Provides
    RoomActions provideActivityController() {
        return new RoomActions(activity, firstListener, secondListener);
    }
}
