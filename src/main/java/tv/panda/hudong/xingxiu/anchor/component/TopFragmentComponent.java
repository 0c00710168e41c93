/*
 * Dagger component built from TopFragmentModule; its one method fills the injected fields of a
 * TopFragment.
 */
package tv.panda.hudong.xingxiu.anchor.component;

import dagger.Component;

import tv.panda.hudong.xingxiu.anchor.module.TopFragmentModule;
import tv.panda.hudong.xingxiu.anchor.view.fragment.TopFragment;

@Component(modules = TopFragmentModule.class)
public interface TopFragmentComponent {
    void inject(TopFragment fragment);
}
