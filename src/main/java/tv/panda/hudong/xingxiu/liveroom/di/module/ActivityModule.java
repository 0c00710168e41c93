package tv.panda.hudong.xingxiu.liveroom.di.module;

import dagger.Module;
import dagger.Provides;

import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomPresenter;
import tv.panda.hudong.xingxiu.liveroom.view.activity.XXLiveRoomActivityImpl;

/**
 * Keeps the activity and both listeners and passes them to every LiveRoomPresenter in this order:
 * activity, live-state listener, activity listener.
 */
@Module
public class ActivityModule {

    private XXLiveRoomActivityImpl activity;
    private LiveRoomPresenter.LiveStateListener firstListener;
    private LiveRoomPresenter.ActivityListener secondListener;

    public ActivityModule(XXLiveRoomActivityImpl activity, LiveRoomPresenter.LiveStateListener firstListener, LiveRoomPresenter.ActivityListener secondListener) {
        this.activity = activity;
        this.firstListener = firstListener;
        this.secondListener = secondListener;
    }

    @Provides
    LiveRoomPresenter provideActivityController() {
        return new LiveRoomPresenter(activity, firstListener, secondListener);
    }
}
