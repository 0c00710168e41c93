/*
 * Fills PlayActivity's loader field from a provider; injectMembers and injectPlayActivity do the
 * same thing, and a null activity throws NullPointerException.
 */
package tv.panda.hudong.xingyan.playback.view.activity;

import dagger.MembersInjector;

import javax.inject.Provider;

import tv.panda.hudong.xingyan.playback.presenter.PlaybackConfigLoader;

public final class PlayActivityMembersInjector implements MembersInjector<PlayActivity> {
    /**
     * Queried on every injection, so each call takes whatever instance the provider returns.
     */
    private final Provider<PlaybackConfigLoader> presenterProvider;
    @Override
    public void injectMembers(PlayActivity instance) {
        injectPlayActivity(instance);
    }

    public PlayActivityMembersInjector(Provider<PlaybackConfigLoader> presenterProvider) {
        // The assert runs only when assertions are enabled, so a null provider may only fail later
        // in get().
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<PlayActivity> create(Provider<PlaybackConfigLoader> presenterProvider) {
        return new PlayActivityMembersInjector(presenterProvider);
    }

    public void injectPlayActivity(PlayActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.playActivityPresenter= presenterProvider.get();
    }
}
