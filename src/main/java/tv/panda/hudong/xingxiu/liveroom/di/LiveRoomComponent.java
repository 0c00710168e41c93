/*
 * Dagger component that injects XXLiveRoomActivityImpl from ActivityModule bindings.
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.Component;

import tv.panda.hudong.xingxiu.liveroom.di.module.ActivityModule;
import tv.panda.hudong.xingxiu.liveroom.view.activity.XXLiveRoomActivityImpl;

@Component(modules = {ActivityModule.class})
public interface LiveRoomComponent {
    void inject(XXLiveRoomActivityImpl liveRoomActivity);
}
