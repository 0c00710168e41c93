/*
 * Declares the Dagger component that fills the injected members of a ChatListDialog.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.Component;

import tv.panda.hudong.xingyan.liveroom.dialog.ChatListDialog;

@Component
public interface ChatListDialogComponent {
    void inject(ChatListDialog core);
}
