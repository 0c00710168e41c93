/*
 * Dagger members injector for ChatListDialog: it holds a WhisperPresenter provider and, on each
 * injection, stores the value of provider.get() into the dialog's service field.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.liveroom.support.WhisperPresenter;

public final class ChatListDialogMembersInjector implements MembersInjector<ChatListDialog> {
   private final Provider<WhisperPresenter> chatService;

    public ChatListDialogMembersInjector(Provider<WhisperPresenter> chatService) {
        // This check only runs when assertions are enabled; otherwise a null provider is kept and
        // fails only at injection.
        assert chatService != null;

        this.chatService = chatService;
    }

    public static MembersInjector<ChatListDialog> create(Provider<WhisperPresenter> chatService) {
        return new ChatListDialogMembersInjector(chatService);
    }

    @Override
    public void injectMembers(ChatListDialog instance) {
        this.injectChatDialog(instance);
    }

    public void injectChatDialog(ChatListDialog instance) {
        // A null target throws rather than being skipped.
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.service = this.chatService.get();
        }
    }
}
