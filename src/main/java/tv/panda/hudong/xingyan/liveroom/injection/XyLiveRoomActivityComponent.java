/*
 * Declares the Dagger component that fills an XYLiveRoomActivityImpl's injected members.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.Component;

import tv.panda.xingyan.xingyan_glue.impl.XYLiveRoomActivityImpl;

@Component
public interface XyLiveRoomActivityComponent {
    void inject(XYLiveRoomActivityImpl core);
}
