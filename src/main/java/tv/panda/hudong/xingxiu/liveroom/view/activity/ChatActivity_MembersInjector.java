/*
 * Dagger members injector for ChatActivity: it keeps a WhisperPresenter provider and, in
 * injectMembers, assigns what the provider's get returns to the activity's package-visible
 * presenter field.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.WhisperPresenter;

public final class ChatActivity_MembersInjector implements MembersInjector<ChatActivity> {
  private final Provider<WhisperPresenter> presenterProvider;

  public ChatActivity_MembersInjector(Provider<WhisperPresenter> presenterProvider) {  
    // The assert only checks when assertions are enabled; otherwise a null provider is stored and
    // fails at injection.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ChatActivity> create(Provider<WhisperPresenter> presenterProvider) {  
      return new ChatActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(ChatActivity instance) {  
    // A null target throws NullPointerException before the provider is asked for a presenter.
    if (instance == null) {  
      throw new NullPointerException("Cannot inject members into a null reference");  
    }  
    instance.presenter = presenterProvider.get();
  }
}
