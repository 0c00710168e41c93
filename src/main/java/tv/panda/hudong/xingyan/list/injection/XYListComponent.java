/*
 * Dagger component that injects an XYListFragment, taking the platform and scheduler from the
 * AppComponent it depends on.
 */
package tv.panda.hudong.xingyan.list.injection;

import dagger.Component;

import tv.panda.hudong.xingyan.list.injection2.ListUserModule;
import tv.panda.xingyan.list.fragment.XYListFragment;

@Component(
        modules = {ListUserModule.class},
        dependencies = {AppComponent.class}
)
public interface XYListComponent {
    void inject(XYListFragment root);
}
