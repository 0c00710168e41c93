/*
 * Wires five dependencies into XYListFragment, two of which come from a parent AppComponent that
 * Builder.setComponent must supply. The three presenters are created here and cached per component
 * by DoubleCheck. The platform and the RefreshScheduler are fetched through small adapter
 * providers that call the parent on each get and cache nothing themselves. Their single-instance
 * behaviour comes from DaggerAppComponent, whose providers are DoubleCheck-wrapped. So every
 * fragment injected through components built on one AppComponent gets the same scheduler and
 * platform objects.
 */
package tv.panda.hudong.xingyan.list.injection;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.list.presenter.BannerListPresenter;
import tv.panda.hudong.xingyan.list.presenter.BannerListPresenterFactory;
import tv.panda.hudong.xingyan.list.presenter.XYListPresenter;
import tv.panda.hudong.xingyan.list.presenter.XYListPresenterFactory;
import tv.panda.hudong.xingyan.list.presenter.RefreshScheduler;
import tv.panda.hudong.xingyan.list.presenter.XYListListenerPresenter;
import tv.panda.hudong.xingyan.list.presenter.XYListListenerPresenterFactory;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.xingyan.list.fragment.XYListFragment;
import tv.panda.xingyan.list.fragment.XYListFragmentMembersInjector;

public final class DaggerXYListComponent implements XYListComponent {
  private Provider<AppServices> platformProvider;

  private Provider<XYListPresenter> xyListPresenterProvider;

  private Provider<XYListListenerPresenter> xyListListenerPresenterProvider;

  private Provider<BannerListPresenter> xyListDataPresenterProvider;

  private Provider<RefreshScheduler> xyListTaskPresenterProvider;

  private MembersInjector<XYListFragment> xYListFragmentMembersInjector;

  private DaggerXYListComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  

    // This is a plain adapter over the parent, not a DoubleCheck provider: every get asks
    // appComponent again.
    this.platformProvider = new PlatformProvider(builder.appComponent);

    this.xyListPresenterProvider = DoubleCheck.provider(XYListPresenterFactory.create());

    this.xyListListenerPresenterProvider =
        DoubleCheck.provider(
            XYListListenerPresenterFactory.create(
                MembersInjectors.<XYListListenerPresenter>noOp()));

    this.xyListDataPresenterProvider = DoubleCheck.provider(BannerListPresenterFactory.create());

    // Like the platform, the scheduler is not created here; it is the parent's instance.
    this.xyListTaskPresenterProvider = new RefreshSchedulerProvider(builder.appComponent);

    this.xYListFragmentMembersInjector =
        XYListFragmentMembersInjector.create(
            platformProvider,
            xyListPresenterProvider,
            xyListListenerPresenterProvider,
            xyListDataPresenterProvider,
            xyListTaskPresenterProvider);
  }

  @Override
  public void inject(XYListFragment arg0) {
    xYListFragmentMembersInjector.injectMembers(arg0);
  }

  private static class RefreshSchedulerProvider implements Provider<RefreshScheduler> {
    private final AppComponent appComponent;

    RefreshSchedulerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RefreshScheduler get() {
      // A null from the parent raises a NullPointerException with this message instead of reaching
      // the fragment.
      return Preconditions.checkNotNull(
          appComponent.getListPresenter(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class PlatformProvider implements Provider<AppServices> {
    private final AppComponent appComponent;

    PlatformProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AppServices get() {
      // Checks the platform the same way: the parent's value passes through unchanged unless it is
      // null.
      return Preconditions.checkNotNull(
          appComponent.getPlatform(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {  	
    }

    public XYListComponent build() {
      // build fails with IllegalStateException when setComponent was never called.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerXYListComponent(this);
    }

    public Builder setComponent(AppComponent appComponent) {
      // Null fails immediately here with a NullPointerException.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
