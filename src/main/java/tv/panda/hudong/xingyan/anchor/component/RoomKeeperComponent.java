/*
 * Dagger component interface, using RoomKeeperModule, whose one method injects dependencies into a
 * RoomKeeperDialog.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.Component;

import tv.panda.hudong.xingyan.anchor.dialog.RoomKeeperDialog;
import tv.panda.hudong.xingyan.anchor.module.RoomKeeperModule;

@Component(modules = RoomKeeperModule.class)
public interface RoomKeeperComponent {
    void inject(RoomKeeperDialog roomKeeperDialog);
}
