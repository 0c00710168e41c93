/*
 * Fills the two presenter fields of a PlayFragment from the providers passed in at construction,
 * as a Dagger MembersInjector. The static create method only calls the constructor. injectMembers
 * delegates to injectFragment, which rejects a null fragment with a NullPointerException.
 * Otherwise it takes one value from each provider on every call.
 */
package tv.panda.hudong.xingyan.playback.view.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.playback.presenter.DanmuPresenter;
import tv.panda.hudong.xingyan.playback.presenter.VideoInfoPresenter;

/**
 * PlayFragment 的成员注入器
 */
public final class PlayFragmentMembersInjector implements MembersInjector<PlayFragment> {
    private final Provider<DanmuPresenter> playPresenterProvider;
    private final Provider<VideoInfoPresenter> playerPresenterProvider;

    public PlayFragmentMembersInjector(Provider<DanmuPresenter> playPresenterProvider,
                                             Provider<VideoInfoPresenter> playerPresenterProvider) {
        // These asserts run only when Java assertions are enabled; otherwise a null provider is
        // stored without complaint.
        assert playPresenterProvider != null;
        this.playPresenterProvider = playPresenterProvider;
        assert playerPresenterProvider != null;
        this.playerPresenterProvider = playerPresenterProvider;
    }

    public static MembersInjector<PlayFragment> create(Provider<DanmuPresenter> playPresenterProvider,
                                                             Provider<VideoInfoPresenter> playerPresenterProvider) {
        return new PlayFragmentMembersInjector(playPresenterProvider, playerPresenterProvider);
    }
    @Override
    public void injectMembers(PlayFragment instance) {
        injectFragment(instance);
    }

    public void injectFragment(PlayFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The DanmuPresenter provider feeds the playbackPresenter field and the VideoInfoPresenter
        // provider feeds chatPresenter, in that order.
        instance.playbackPresenter = playPresenterProvider.get();
        instance.chatPresenter = playerPresenterProvider.get();
    }
}
