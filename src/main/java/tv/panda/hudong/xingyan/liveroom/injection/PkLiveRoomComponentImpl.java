/*
 * Supplies an XYPKLiveRoomFragment with a RoomPresenter and a PkStatusPresenter. initialize runs
 * once from the constructor and wraps each factory's provider in its own DoubleCheck, so each
 * presenter is created at most once per component. It then builds the members injector from both
 * providers, and inject passes each fragment to it.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.fragment.PKFragmentMembersInjector;
import tv.panda.hudong.xingyan.liveroom.fragment.XYPKLiveRoomFragment;
import tv.panda.hudong.xingyan.liveroom.support.PanelFactory;
import tv.panda.hudong.xingyan.liveroom.support.PkStatusPresenter;
import tv.panda.hudong.xingyan.liveroom.support.PkStatusPresenterFactory;
import tv.panda.hudong.xingyan.liveroom.support.RoomPresenter;

public final class PkLiveRoomComponentImpl implements PkLiveRoomComponent {
  private Provider<RoomPresenter> repositoryProvider;

  private Provider<PkStatusPresenter> stateProvider;

  private MembersInjector<XYPKLiveRoomFragment> injector;

  private PkLiveRoomComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Example: two fragments injected through one component get the same RoomPresenter, while two
    // build() calls give two separate presenters.
    this.repositoryProvider = DoubleCheck.provider(PanelFactory.create());
    this.stateProvider = DoubleCheck.provider(PkStatusPresenterFactory.create());
    // Both provider fields must be assigned above this line, since create receives their current
    // values and would otherwise be given null.
    this.injector = PKFragmentMembersInjector.create(repositoryProvider, stateProvider);
  }

  @Override
  public void inject(XYPKLiveRoomFragment xyPKLiveRoomFragment) {
    injector.injectMembers(xyPKLiveRoomFragment);
  }

  public static final class Builder {
    private Builder() {}

    public PkLiveRoomComponent build() {
      return new PkLiveRoomComponentImpl(this);
    }
  }
}
