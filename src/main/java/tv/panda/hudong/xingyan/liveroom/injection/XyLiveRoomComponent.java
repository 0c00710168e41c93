/*
 * Declares a Dagger component, listing UserModule as its module, that injects XYLiveRoomFragment
 * members.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.Component;

import tv.panda.hudong.xingyan.liveroom.di.UserModule;
import tv.panda.hudong.xingyan.liveroom.fragment.XYLiveRoomFragment;

@Component(modules = UserModule.class)
public interface XyLiveRoomComponent {
    void inject(XYLiveRoomFragment core);
}
