/*
 * Dagger component interface whose single method injects dependencies into a
 * PkChallengeAcceptDialog.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.Component;

import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeAcceptDialog;

@Component
public interface DialogMembersComponent {
    void inject(PkChallengeAcceptDialog dialog);
}
