/*
 * Implements HostinfoComponent. The caller's LiveRoomViewModule supplies a HostInfoLoader
 * provider, which the HostinfoFragment member injector uses on every inject call. Building
 * requires the module, so separate components can carry separate module instances.
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.HostInfoLoader;
import tv.panda.hudong.xingxiu.liveroom.di.module.LiveRoomViewModule;
import tv.panda.hudong.xingxiu.liveroom.di.module.LiveRoomViewModuleProvideFactory;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.HostinfoFragment;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.HostinfoFragmentMembersInjector;

public final class DaggerHostinfoComponent implements HostinfoComponent {
  private Provider<HostInfoLoader> presenterProvider;

  private MembersInjector<HostinfoFragment> hostinfoFragmentMembersInjector;

  private DaggerHostinfoComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: the injector is created with the provider, so the provider must exist first.
   */
  private void initialize(final Builder builder) {

    this.presenterProvider =
        LiveRoomViewModuleProvideFactory.create(builder.liveRoomViewModule);

    this.hostinfoFragmentMembersInjector =
        HostinfoFragmentMembersInjector.create(presenterProvider);

  }

  @Override
  public void inject(HostinfoFragment hostinfoFragment) {
    hostinfoFragmentMembersInjector.injectMembers(hostinfoFragment);
  }

  public static final class Builder {
    private LiveRoomViewModule liveRoomViewModule;

    private Builder() {
    }

    /**
     * LiveRoomViewModule has no default. build() throws if liveRoomViewModule was never called.
     */
    public HostinfoComponent build() {
      if (liveRoomViewModule == null) {
        throw new IllegalStateException(LiveRoomViewModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerHostinfoComponent(this);
    }

    public Builder liveRoomViewModule(LiveRoomViewModule liveRoomViewModule) {
      // checkNotNull rejects null immediately with a NullPointerException, so only the never-set
      // case reaches the check in build().
      this.liveRoomViewModule = Preconditions.checkNotNull(liveRoomViewModule);
      return this;
    }
  }
}
