package tv.panda.hudong.xingyan.list.injection2;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import tv.panda.videoliveplatform.AppServices;

/**
 * Hands the host's AppServices, given at ListSdk.init, to the list's AppComponent.
 */
@Module
public class ServiceProvidesModule {
    private final AppServices appServices;

    public ServiceProvidesModule(AppServices appServices) {
        this.appServices = appServices;
    }

    @Provides
    @Singleton
    AppServices providePlatform() {
        return appServices;
    }
}
