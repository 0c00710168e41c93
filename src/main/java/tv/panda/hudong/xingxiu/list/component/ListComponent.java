/*
 * Dagger component interface whose one method fills the injected fields of an XXListFragment,
 * using ListModule.
 */
package tv.panda.hudong.xingxiu.list.component;

import dagger.Component;

import tv.panda.hudong.xingxiu.list.module.ListModule;
import tv.panda.hudong.xingxiu.list.view.fragment.XXListFragment;

 @Component( modules = ListModule.class)
public interface ListComponent {
    void inject(XXListFragment fragment);
}
