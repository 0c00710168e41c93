package tv.panda.hudong.xingyan.list.injection2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import tv.panda.videoliveplatform.AppServices;

public final class ServiceProvidesModuleFactory implements Factory<AppServices> {
  private final ServiceProvidesModule module;

  public ServiceProvidesModuleFactory(ServiceProvidesModule module) {
    this.module = module;
  }

  @Override
  public AppServices get() {
    return Preconditions.checkNotNull(module.providePlatform(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppServices> create(ServiceProvidesModule module) {
    return new ServiceProvidesModuleFactory(module);
  }
}
