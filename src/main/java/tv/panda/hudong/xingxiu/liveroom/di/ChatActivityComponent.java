/*
 * Dagger component backed by CoreModule that injects both the chat list activity and the chat
 * activity.
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.Component;

import tv.panda.hudong.xingxiu.liveroom.di.module.CoreModule;
import tv.panda.hudong.xingxiu.liveroom.view.activity.ChatActivity;
import tv.panda.hudong.xingxiu.liveroom.view.activity.ChatListActivity;

@Component(modules = {CoreModule.class})
public interface ChatActivityComponent {
    void inject(ChatListActivity chatListActivity);

    void inject(ChatActivity chatActivity);
}
