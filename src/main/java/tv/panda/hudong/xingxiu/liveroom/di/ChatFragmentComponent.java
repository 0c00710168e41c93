/*
 * Dagger component that injects a ChatFragment using bindings from ChatModule.
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.Component;

import tv.panda.hudong.xingxiu.liveroom.di.module.ChatModule;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.ChatFragment;

@Component(modules = {ChatModule.class})
public interface ChatFragmentComponent {
    void inject(ChatFragment chatFragment);
}
