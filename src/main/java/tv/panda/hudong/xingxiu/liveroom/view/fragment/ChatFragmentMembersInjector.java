package tv.panda.hudong.xingxiu.liveroom.view.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingxiu.liveroom.presenter.ChatPresenter;

/**
 * Dagger members injector that assigns ChatFragment.chatService directly, so that field must stay
 * non-private; a null fragment throws instead of being skipped.
 */
public final class ChatFragmentMembersInjector implements MembersInjector<ChatFragment> {
    private final Provider<ChatPresenter> provider;

    public ChatFragmentMembersInjector(Provider<ChatPresenter> provider) {
        assert provider != null;
        this.provider = provider;
    }

    public static MembersInjector<ChatFragment> create(Provider<ChatPresenter> provider) {
        return new ChatFragmentMembersInjector(provider);
    }

    @Override
    public void injectMembers(ChatFragment fragment) {
        if(fragment == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            fragment.chatService = this.provider.get();
        }
    }
}
