/*
 * Dagger members injector for XYLiveRoomActivityImpl: it holds a RoomDataPresenter provider and on
 * each injection assigns the provider's value to the activity's mXYLiveRoomPresenter field, which
 * must therefore be visible within this package.
 */
package tv.panda.xingyan.xingyan_glue.impl;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.support.RoomDataPresenter;

public final class XYLiveRoomActivityImpl_MembersInjector implements MembersInjector<XYLiveRoomActivityImpl> {
  private final Provider<RoomDataPresenter> mXYLiveRoomPresenterProvider;

  public XYLiveRoomActivityImpl_MembersInjector(Provider<RoomDataPresenter> mXYLiveRoomPresenterProvider) {  
    // Runs only with assertions enabled; otherwise a null provider is accepted and fails later,
    // when get() is called.
    assert mXYLiveRoomPresenterProvider != null;
    this.mXYLiveRoomPresenterProvider = mXYLiveRoomPresenterProvider;
  }

  public static MembersInjector<XYLiveRoomActivityImpl> create(Provider<RoomDataPresenter> mXYLiveRoomPresenterProvider) {
    return new XYLiveRoomActivityImpl_MembersInjector(mXYLiveRoomPresenterProvider);
  }

  @Override
  public void injectMembers(XYLiveRoomActivityImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on each injection, so whether activities share a presenter depends on the
    // provider's scope.
    instance.mXYLiveRoomPresenter = mXYLiveRoomPresenterProvider.get();
  }

  /**
   * Static variant that fills this one field without an injector object, and unlike injectMembers
   * it does not check instance for null.
   */
  public static void injectMXYLiveRoomPresenter(XYLiveRoomActivityImpl instance, Provider<RoomDataPresenter> mXYLiveRoomPresenterProvider) {
    instance.mXYLiveRoomPresenter = mXYLiveRoomPresenterProvider.get();
  }
}
