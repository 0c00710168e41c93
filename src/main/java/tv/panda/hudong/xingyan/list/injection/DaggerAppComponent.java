/*
 * Implements AppComponent by wiring two providers when the component is built. Each provider is
 * wrapped in DoubleCheck, so the first get creates the instance and every later call on the same
 * component returns that same object. Builder.build refuses to run until setModule has supplied a
 * ServiceProvidesModule.
 */
package tv.panda.hudong.xingyan.list.injection;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.list.injection2.ServiceProvidesModule;
import tv.panda.hudong.xingyan.list.injection2.ServiceProvidesModuleFactory;
import tv.panda.hudong.xingyan.list.presenter.RefreshScheduler;
import tv.panda.hudong.xingyan.list.presenter.RefreshSchedulerFactory;
import tv.panda.videoliveplatform.AppServices;

public final class DaggerAppComponent implements AppComponent {
  private Provider<AppServices> platformProvider;

  private Provider<RefreshScheduler> refreshSchedulerProvider;

  private DaggerAppComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  

    // The platform comes from the module passed to setModule; the scheduler needs no input.
    this.platformProvider =
        DoubleCheck.provider(ServiceProvidesModuleFactory.create(builder.serviceProvidesModule));

    this.refreshSchedulerProvider = DoubleCheck.provider(RefreshSchedulerFactory.create());
  }

  @Override
  public AppServices getPlatform() {
    return platformProvider.get();
  }

  @Override
  public RefreshScheduler getListPresenter() {
    return refreshSchedulerProvider.get();
  }

  public static final class Builder {
    private ServiceProvidesModule serviceProvidesModule;

    private Builder() {  	
    }

    public AppComponent build() {
      if (serviceProvidesModule == null) {
        // A missing module fails here at build time rather than on the first lookup.
        throw new IllegalStateException(ServiceProvidesModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder setModule(ServiceProvidesModule serviceProvidesModule) {
      // Null is rejected here with a NullPointerException, before build is reached.
      this.serviceProvidesModule = Preconditions.checkNotNull(serviceProvidesModule);
      return this;
    }
  }
}
