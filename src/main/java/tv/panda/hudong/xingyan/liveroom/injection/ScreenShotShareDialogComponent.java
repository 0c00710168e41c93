/*
 * Declares a Dagger component, listing CacheModule as its module, that injects
 * ScreenShotShareDialog members.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.Component;

import tv.panda.hudong.xingyan.liveroom.dialog.ScreenShotShareDialog;
import tv.panda.hudong.xingyan.liveroom.di.CacheModule;

@Component(modules = CacheModule.class)
public interface ScreenShotShareDialogComponent {
  void inject(ScreenShotShareDialog core);
}
