/*
 * Fills the injected members of a ChatListDialog. The constructor, reached only through
 * Builder.build(), runs initialize once to build a members injector from the provider that
 * WhisperPresenterFactory.create() returns. Every inject call then reuses that injector. The
 * provider is passed in unwrapped, so this component does not memoise the presenter itself.
 */
package tv.panda.hudong.xingyan.liveroom.injection;

import dagger.MembersInjector;

import tv.panda.hudong.xingyan.liveroom.dialog.ChatListDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.ChatListDialogMembersInjector;
import tv.panda.hudong.xingyan.liveroom.support.WhisperPresenterFactory;

public final class ChatListDialogComponentImpl implements ChatListDialogComponent {
  private MembersInjector<ChatListDialog> injector;

  private ChatListDialogComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.injector = ChatListDialogMembersInjector.create(WhisperPresenterFactory.create());
  }

  @Override
  public void inject(ChatListDialog core) {
    injector.injectMembers(core);
  }

  public static final class Builder {
    private Builder() {}

    public ChatListDialogComponent build() {
      return new ChatListDialogComponentImpl(this);
    }
  }
}
