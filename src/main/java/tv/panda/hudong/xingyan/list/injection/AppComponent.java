/*
 * Dagger singleton component exposing the platform services and the shared RefreshScheduler, which
 * DaggerXYListComponent reads through its parent link.
 */
package tv.panda.hudong.xingyan.list.injection;

import dagger.Component;

import javax.inject.Singleton;

import tv.panda.hudong.xingyan.list.injection2.ServiceProvidesModule;
import tv.panda.hudong.xingyan.list.presenter.RefreshScheduler;
import tv.panda.videoliveplatform.AppServices;

@Component(modules = {ServiceProvidesModule.class})
@Singleton
public interface AppComponent {
    AppServices getPlatform();

    RefreshScheduler getListPresenter();
}
