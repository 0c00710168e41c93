/*
 * Dagger members injector that fills XYPKLiveRoomFragment's two presenter fields from the
 * providers it was built with. Build it with create or the constructor, then call injectMembers on
 * each fragment instance.
 */
package tv.panda.hudong.xingyan.liveroom.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.support.PkStatusPresenter;
import tv.panda.hudong.xingyan.liveroom.support.RoomPresenter;

public final class PKFragmentMembersInjector implements MembersInjector<XYPKLiveRoomFragment> {
  private final Provider<RoomPresenter> pKPresenterProvider;

  private final Provider<PkStatusPresenter> pKStatusPresenterProvider;

  public PKFragmentMembersInjector(Provider<RoomPresenter> pKPresenterProvider, Provider<PkStatusPresenter> pKStatusPresenterProvider) {
    // Java assert runs only when assertions are enabled, so otherwise a null provider is accepted
    // here and throws only later when get() is called on it.
    assert pKPresenterProvider != null;
    this.pKPresenterProvider = pKPresenterProvider;
    assert pKStatusPresenterProvider != null;
    this.pKStatusPresenterProvider = pKStatusPresenterProvider;
  }

  public static MembersInjector<XYPKLiveRoomFragment> create(Provider<RoomPresenter> pKPresenterProvider, Provider<PkStatusPresenter> pKStatusPresenterProvider) {
    return new PKFragmentMembersInjector(pKPresenterProvider, pKStatusPresenterProvider);
  }

  @Override
  public void injectMembers(XYPKLiveRoomFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get() afresh, so whether fragments share one presenter depends on how
    // the provider is scoped.
    instance.mPKPresenter = pKPresenterProvider.get();
    instance.mPKStatusPresenter = pKStatusPresenterProvider.get();
  }
}
