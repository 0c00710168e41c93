/*
 * Dagger component that injects a HostinfoFragment from LiveRoomViewModule bindings.
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.Component;

import tv.panda.hudong.xingxiu.liveroom.di.module.LiveRoomViewModule;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.HostinfoFragment;

@Component(modules = {LiveRoomViewModule.class})
public interface HostinfoComponent {
    void inject(HostinfoFragment hostinfoFragment);
}
