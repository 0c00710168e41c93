/*
 * Declares the Dagger component that fills the injected members of an AnchorListDialog.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.Component;

import tv.panda.hudong.xingyan.liveroom.dialog.AnchorListDialog;

@Component
public interface AnchorListDialogComponent {
  void inject(AnchorListDialog core);
}
