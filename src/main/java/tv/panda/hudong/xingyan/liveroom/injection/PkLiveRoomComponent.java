/*
 * Declares a Dagger component, with NetworkModule as its module, that injects an
 * XYPKLiveRoomFragment's members.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.Component;

import tv.panda.hudong.xingyan.liveroom.di.NetworkModule;
import tv.panda.hudong.xingyan.liveroom.fragment.XYPKLiveRoomFragment;

@Component(modules = NetworkModule.class)
public interface PkLiveRoomComponent {
  void inject(XYPKLiveRoomFragment core);
}
