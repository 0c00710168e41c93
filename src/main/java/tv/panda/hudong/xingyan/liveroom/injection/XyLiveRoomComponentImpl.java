/*
 * Injects a RoomPresenter2 into XYLiveRoomFragment instances. The constructor, reached through
 * Builder.build(), runs initialize once to wrap RoomPresenterFactory's provider in DoubleCheck and
 * build the members injector from it. Fragments injected by the same component share one
 * presenter, created on the first request.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.fragment.LiveRoomFragmentMembersInjector;
import tv.panda.hudong.xingyan.liveroom.fragment.XYLiveRoomFragment;
import tv.panda.hudong.xingyan.liveroom.support.RoomPresenter2;
import tv.panda.hudong.xingyan.liveroom.support.RoomPresenterFactory;

public final class XyLiveRoomComponentImpl implements XyLiveRoomComponent {
  private Provider<RoomPresenter2> repositoryProvider;

  private MembersInjector<XYLiveRoomFragment> injector;

  private XyLiveRoomComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck caches per component instance, so calling build() twice yields two independent
    // presenters.
    this.repositoryProvider =
        DoubleCheck.provider(RoomPresenterFactory.create());
    // Comes after the provider assignment, because create is given the field's current value,
    // which is null before that line.
    this.injector = LiveRoomFragmentMembersInjector.create(repositoryProvider);
  }

  @Override
  public void inject(XYLiveRoomFragment xyLiveRoomFragment) {
    injector.injectMembers(xyLiveRoomFragment);
  }

  public static final class Builder {
    private Builder() {}

    public XyLiveRoomComponent build() {
      return new XyLiveRoomComponentImpl(this);
    }
  }
}
