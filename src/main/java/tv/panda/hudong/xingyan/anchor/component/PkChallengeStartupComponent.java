/*
 * Dagger component interface without modules whose one method injects a PkChallengeStartupDialog.
 */
package tv.panda.hudong.xingyan.anchor.component;

import dagger.Component;

import tv.panda.hudong.xingyan.liveroom.dialog.PkChallengeStartupDialog;

@Component
public interface PkChallengeStartupComponent {
    void inject(PkChallengeStartupDialog dialog);
}
