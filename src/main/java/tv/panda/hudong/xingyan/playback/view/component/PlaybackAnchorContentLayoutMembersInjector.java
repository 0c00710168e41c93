/*
 * Dagger members injector that sets PlaybackAnchorContentLayout's presenter field from the
 * provider on each injectMembers call. A null instance throws NullPointerException.
 */
package tv.panda.hudong.xingyan.playback.view.component;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.playback.presenter.FollowPresenter;

public final class PlaybackAnchorContentLayoutMembersInjector implements MembersInjector<PlaybackAnchorContentLayout> {
    private final Provider<FollowPresenter> mPresenterProvider;

    public PlaybackAnchorContentLayoutMembersInjector(Provider<FollowPresenter> mPresenterProvider) {
        // The assert is checked only when assertions are enabled. Otherwise a null provider fails
        // at the first injection.
        assert mPresenterProvider != null;
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<PlaybackAnchorContentLayout> create(Provider<FollowPresenter> mPresenterProvider) {
        return new PlaybackAnchorContentLayoutMembersInjector(mPresenterProvider);
    }

    @Override
    public void injectMembers(PlaybackAnchorContentLayout instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.presenter = mPresenterProvider.get();
        }
    }
}
