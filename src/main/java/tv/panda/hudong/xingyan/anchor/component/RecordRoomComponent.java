/*
 * Dagger component interface, using RecordRoomModule, whose one method injects dependencies into a
 * RecordRoomFragment.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.Component;

import tv.panda.hudong.xingyan.anchor.fragment.RecordRoomFragment;
import tv.panda.hudong.xingyan.anchor.module.RecordRoomModule;

@Component(modules = RecordRoomModule.class)
public interface RecordRoomComponent {
    void inject(RecordRoomFragment recordRoomFragment);
}
