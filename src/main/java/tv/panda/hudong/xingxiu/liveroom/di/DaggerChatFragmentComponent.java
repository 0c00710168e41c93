/*
 * Implements ChatFragmentComponent. A ChatPresenter provider built from the caller's ChatModule is
 * handed to the ChatFragment member injector, which inject then applies. Because the builder
 * demands a module, each component is tied to the ChatModule it was built with.
 */
package tv.panda.hudong.xingxiu.liveroom.di;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.ChatPresenter;
import tv.panda.hudong.xingxiu.liveroom.di.module.ChatModule;
import tv.panda.hudong.xingxiu.liveroom.di.module.ChatModuleProvideFactory;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.ChatFragment;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.ChatFragmentMembersInjector;

public final class DaggerChatFragmentComponent implements ChatFragmentComponent {
  private Provider<ChatPresenter> chatFragmentPresenterProvider;

  private MembersInjector<ChatFragment> chatFragmentMembersInjector;

  private DaggerChatFragmentComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The provider comes first because the injector is created with it.
    this.chatFragmentPresenterProvider =
        ChatModuleProvideFactory.create(builder.chatModule);

    this.chatFragmentMembersInjector =
        ChatFragmentMembersInjector.create(chatFragmentPresenterProvider);

  }

  @Override
  public void inject(ChatFragment chatFragment) {
    chatFragmentMembersInjector.injectMembers(chatFragment);
  }

  public static final class Builder {
    private ChatModule chatModule;

    private Builder() {
    }

    /**
     * ChatModule has no default here. build() throws if chatModule was never called.
     */
    public ChatFragmentComponent build() {
      if (chatModule == null) {
        throw new IllegalStateException(ChatModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerChatFragmentComponent(this);
    }

    public Builder chatModule(ChatModule chatModule) {
      // checkNotNull throws at once on a null module, so the builder only ever stores a real one.
      this.chatModule = Preconditions.checkNotNull(chatModule);
      return this;
    }
  }
}
