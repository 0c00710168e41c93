/*
 * Dagger component listing EmptyModule that injects a VestPauseDialog.
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.Component;

import tv.panda.hudong.xingxiu.liveroom.di.module.EmptyModule;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.VestPauseDialog;

@Component(modules = EmptyModule.class)
public interface DialogComponent {
    void inject(VestPauseDialog vestPauseDialog);
}
