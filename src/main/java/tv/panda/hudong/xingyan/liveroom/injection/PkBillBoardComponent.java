/*
 * Declares a Dagger component, listing AppModule as its module, that injects PKBillBoardDialog
 * members.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.Component;

import tv.panda.hudong.xingyan.liveroom.dialog.PKBillBoardDialog;
import tv.panda.hudong.xingyan.liveroom.di.AppModule;

@Component(modules = AppModule.class)
public interface PkBillBoardComponent {
  void inject(PKBillBoardDialog core);
}
