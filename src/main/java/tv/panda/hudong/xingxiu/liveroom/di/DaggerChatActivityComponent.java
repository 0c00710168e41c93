/*
 * Implements ChatActivityComponent by wiring two CoreModule factories to member injectors. One
 * provider feeds the ChatListActivity injector and the other feeds the ChatActivity injector. All
 * wiring happens once in the constructor, and each inject call only hands its target to the
 * matching injector. The builder offers no way to pass in a module, so build() always creates its
 * own CoreModule.
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.ChatListPresenter;
import tv.panda.hudong.xingxiu.liveroom.presenter.WhisperPresenter;
import tv.panda.hudong.xingxiu.liveroom.di.module.CoreModule;
import tv.panda.hudong.xingxiu.liveroom.di.module.CoreModuleProvideAFactory;
import tv.panda.hudong.xingxiu.liveroom.di.module.CoreModuleProvideBFactory;
import tv.panda.hudong.xingxiu.liveroom.view.activity.ChatActivity;
import tv.panda.hudong.xingxiu.liveroom.view.activity.ChatActivity_MembersInjector;
import tv.panda.hudong.xingxiu.liveroom.view.activity.ChatListActivity;
import tv.panda.hudong.xingxiu.liveroom.view.activity.ChatListActivity_MembersInjector;

public final class DaggerChatActivityComponent implements ChatActivityComponent {
  private Provider<ChatListPresenter> chatManagerProvider;

  private MembersInjector<ChatListActivity> chatListActivityMembersInjector;

  private Provider<WhisperPresenter> chatPresenterProvider;

  private MembersInjector<ChatActivity> chatActivityMembersInjector;

  private DaggerChatActivityComponent(Builder builder) {
    // The assert only runs when Java assertions are enabled.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are created before the injectors that take them; reversing the order would hand the
   * injectors null providers.
   */
  private void initialize(final Builder builder) {

    // Both providers read from the same CoreModule instance held in the builder.
    this.chatManagerProvider =
        CoreModuleProvideAFactory.create(builder.chatModule);

    this.chatListActivityMembersInjector =
        ChatListActivity_MembersInjector.create(chatManagerProvider);

    this.chatPresenterProvider =
        CoreModuleProvideBFactory.create(builder.chatModule);

    this.chatActivityMembersInjector =
        ChatActivity_MembersInjector.create(chatPresenterProvider);

  }

  @Override
  public void inject(ChatListActivity chatListActivity) {
    chatListActivityMembersInjector.injectMembers(chatListActivity);
  }

  @Override
  public void inject(ChatActivity chatActivity) {
    chatActivityMembersInjector.injectMembers(chatActivity);
  }

  public static final class Builder {
    private CoreModule chatModule;

    private Builder() {
    }

    public ChatActivityComponent build() {
      if (chatModule == null) {
        this.chatModule = new CoreModule();
      }
      return new DaggerChatActivityComponent(this);
    }
  }
}
