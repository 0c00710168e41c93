/*
 * Dagger component interface using DialogModule that injects PkChallengeListDialog and
 * PkChallengeSearchDialog through two inject overloads chosen by argument type.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.Component;

import tv.panda.hudong.xingyan.anchor.module.DialogModule;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeListDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeSearchDialog;

@Component(modules = DialogModule.class)
public interface DialogPairComponent {
    void inject(PkChallengeListDialog dialog);

    void inject(PkChallengeSearchDialog searchDialog);
}
