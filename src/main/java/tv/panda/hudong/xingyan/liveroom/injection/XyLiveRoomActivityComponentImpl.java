/*
 * Fills the injected members of an XYLiveRoomActivityImpl. The Builder holds no settings, and its
 * build() runs the constructor, which calls initialize once to make a members injector from
 * RoomDataPresenterFactory's provider. inject reuses that injector for each activity. The provider
 * is not wrapped in DoubleCheck, so the component itself caches nothing between injections.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.MembersInjector;

import tv.panda.xingyan.xingyan_glue.impl.XYLiveRoomActivityImpl;
import tv.panda.xingyan.xingyan_glue.impl.XYLiveRoomActivityImpl_MembersInjector;
import tv.panda.hudong.xingyan.liveroom.support.RoomDataPresenterFactory;

public final class XyLiveRoomActivityComponentImpl implements XyLiveRoomActivityComponent {
  private MembersInjector<XYLiveRoomActivityImpl> injector;

  private XyLiveRoomActivityComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.injector =
        XYLiveRoomActivityImpl_MembersInjector.create(
            RoomDataPresenterFactory.getFactory());
  }

  @Override
  public void inject(XYLiveRoomActivityImpl xyLiveRoomActivityImpl) {
    injector.injectMembers(xyLiveRoomActivityImpl);
  }

  public static final class Builder {
    private Builder() {}

    public XyLiveRoomActivityComponent build() {
      return new XyLiveRoomActivityComponentImpl(this);
    }
  }
}
