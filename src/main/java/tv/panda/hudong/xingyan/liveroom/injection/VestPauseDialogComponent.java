/*
 * Declares a Dagger component, listing DanmuModule as its module, that injects VestPauseDialog
 * members.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.Component;

import tv.panda.hudong.xingyan.liveroom.dialog.VestPauseDialog;
import tv.panda.hudong.xingyan.liveroom.di.DanmuModule;

@Component(modules = DanmuModule.class)
public interface VestPauseDialogComponent {
  void inject(VestPauseDialog core);
}
