/*
 * Implements LiveRoomComponent by turning the caller's ActivityModule into a LiveRoomPresenter
 * provider and passing it to the member injector for XXLiveRoomActivityImpl. All wiring happens
 * once in the private constructor, which is reachable only through the builder.
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.LiveRoomPresenter;
import tv.panda.hudong.xingxiu.liveroom.di.module.ActivityModule;
import tv.panda.hudong.xingxiu.liveroom.di.module.ActivityModuleProvideFactory;
import tv.panda.hudong.xingxiu.liveroom.view.activity.ActivityMembersInjector;
import tv.panda.hudong.xingxiu.liveroom.view.activity.XXLiveRoomActivityImpl;

public final class DaggerLiveRoomComponent implements LiveRoomComponent {
  private Provider<LiveRoomPresenter> presenterProvider;

  private MembersInjector<XXLiveRoomActivityImpl> liveRoomActivityMembersInjector;

  private DaggerLiveRoomComponent(Builder builder) {
    assert builder != null;
    // initialize runs before the object is returned, so inject never sees unset fields.
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.presenterProvider =
        ActivityModuleProvideFactory.create(builder.activityModule);

    this.liveRoomActivityMembersInjector =
        ActivityMembersInjector.create(presenterProvider);

  }

  @Override
  public void inject(XXLiveRoomActivityImpl liveRoomActivity) {
    liveRoomActivityMembersInjector.injectMembers(liveRoomActivity);
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private Builder() {
    }

    /**
     * ActivityModule has no default. build() throws if activityModule was never called.
     */
    public LiveRoomComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerLiveRoomComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // A null module fails here with a NullPointerException rather than later in build().
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }
  }
}
