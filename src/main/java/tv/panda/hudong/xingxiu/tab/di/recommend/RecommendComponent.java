/*
 * Dagger component whose inject method fills a RecommendFragment's injected members with this
 * graph's objects.
 */
package tv.panda.hudong.xingxiu.tab.di.recommend;

import dagger.Component;

import tv.panda.hudong.xingxiu.tab.di.module.RecommendModule;
import tv.panda.hudong.xingxiu.tab.view.fragment.RecommendFragment;

@Component(modules = {RecommendModule.class})
public interface RecommendComponent {

    void inject(RecommendFragment fragment);
}
