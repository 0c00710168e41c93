/*
 * Dagger component that injects a RankFragment from RankModule bindings.
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.Component;

import tv.panda.hudong.xingxiu.liveroom.di.module.RankModule;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.RankFragment;

@Component(modules = {RankModule.class})
public interface RankComponent {
    void inject(RankFragment rankFragment);
}
