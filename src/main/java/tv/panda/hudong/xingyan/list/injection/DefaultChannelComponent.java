/*
 * Dagger component, built by DaggerDefaultChannelComponent, whose only job is filling the
 * injectable fields of a DefaultChannelFragment.
 */
package tv.panda.hudong.xingyan.list.injection;

import dagger.Component;

import tv.panda.hudong.xingyan.list.injection2.ListCacheModule;
import tv.panda.hudong.xingyan.list.view.fragment.DefaultChannelFragment;

@Component(modules = {ListCacheModule.class})
public interface DefaultChannelComponent {
    /**
     * 注入对象（Fragment）
     * @param root 要注入的对象
     */
    void inject(DefaultChannelFragment root);
}
