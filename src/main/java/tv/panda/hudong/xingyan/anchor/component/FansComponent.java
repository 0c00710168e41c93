/*
 * Dagger component interface, using FansModule, that injects dependencies into a FansListDialog.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.Component;

import tv.panda.hudong.xingyan.anchor.dialog.FansListDialog;
import tv.panda.hudong.xingyan.anchor.module.FansModule;

@Component(modules = FansModule.class)
public interface FansComponent {
    void inject(FansListDialog listDialog);
}
