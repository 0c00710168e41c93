/*
 * Dagger component built from RecordRoomModule; its one method fills the injected fields of a
 * RecordRoomActivity.
 */
package tv.panda.hudong.xingxiu.anchor.component;

import dagger.Component;

import tv.panda.hudong.xingxiu.anchor.module.RecordRoomModule;
import tv.panda.hudong.xingxiu.anchor.view.activity.RecordRoomActivity;

/**
 * 文件描述：
 * 录播主播直播间所用到的注解
 */
@Component(modules = RecordRoomModule.class)
public interface RecordRoomComponent {

    void inject(RecordRoomActivity activity);

}
