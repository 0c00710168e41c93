/*
 * Dagger members injector for ChatListActivity: it keeps a ChatListPresenter provider and, in
 * injectMembers, assigns what the provider's get returns to the activity's package-visible
 * presenter field.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.ChatListPresenter;

public final class ChatListActivity_MembersInjector implements MembersInjector<ChatListActivity> {
  private final Provider<ChatListPresenter> presenterProvider;

  public ChatListActivity_MembersInjector(Provider<ChatListPresenter> presenterProvider) {  
    // The assert only checks when assertions are enabled; otherwise a null provider is stored and
    // fails at injection.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ChatListActivity> create(Provider<ChatListPresenter> presenterProvider) {  
      return new ChatListActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ChatListActivity instance) {  
    // A null target throws NullPointerException before the provider is consulted.
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");  
    }  
    instance.presenter = presenterProvider.get();
  }
}
