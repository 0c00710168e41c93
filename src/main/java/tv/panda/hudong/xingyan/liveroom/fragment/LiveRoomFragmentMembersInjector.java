/*
 * Dagger members injector that fills the fragment's roomPresenter field from the supplied
 * provider; create and the constructor give the same result.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.support.RoomPresenter2;

public final class LiveRoomFragmentMembersInjector
    implements MembersInjector<XYLiveRoomFragment> {
  private final Provider<RoomPresenter2> provider;

  public LiveRoomFragmentMembersInjector(Provider<RoomPresenter2> provider) {  
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<XYLiveRoomFragment> create(Provider<RoomPresenter2> provider) {  
    return new LiveRoomFragmentMembersInjector(provider);
  }

  @Override
  public void injectMembers(XYLiveRoomFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so whether fragments share one presenter depends on
    // the provider's binding scope.
    instance.roomPresenter = provider.get();
  }
}
