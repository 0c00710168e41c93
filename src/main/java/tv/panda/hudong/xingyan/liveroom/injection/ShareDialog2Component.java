package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.Component;

import tv.panda.hudong.xingyan.liveroom.dialog.ShareDialog;
import tv.panda.hudong.xingyan.liveroom.di.RoomModule;

@Component(modules = RoomModule.class)
public interface ShareDialog2Component {
  /**
   * Fills the injectable fields of the given ShareDialog before use.
   */
  void inject(ShareDialog core);
}
